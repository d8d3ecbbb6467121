// Stand-in for the caller-ID SDK's missing class ActionChainDispatcher: sends an action (here: a new
// ad list request) through the SDK's intent chain to its server. Recorded only.
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionChainDispatcher {
    public static final List<String> dispatches = Collections.synchronizedList(new ArrayList<>());

    public static void dispatch(Context context, String from) { dispatches.add(from); }
}
