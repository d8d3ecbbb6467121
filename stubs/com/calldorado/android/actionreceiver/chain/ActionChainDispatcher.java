// Stand-in for the caller-ID SDK's missing class ActionChainDispatcher: sends an action (here: a new
// ad list request) through the SDK's intent chain to its server. Logged only.
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;

import com.calldorado.android.Logger;

public class ActionChainDispatcher {
    public static void dispatch(Context context, String from) { Logger.debug("ActionChainDispatcher", "dispatch from " + from); }
}
