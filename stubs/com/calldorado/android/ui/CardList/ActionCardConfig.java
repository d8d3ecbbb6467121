// Stand-in for the caller-ID SDK's missing class ActionCardConfig: the server's settings for the
// after-call action cards (their action names).
package com.calldorado.android.ui.CardList;

import java.util.ArrayList;
import java.util.List;

public class ActionCardConfig {
    public final List<String> actions = new ArrayList<>();

    public static List<String> getActions(ActionCardConfig config) { return config.actions; }
}
