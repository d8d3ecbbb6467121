package and.carrier.lib.lookup;

import and.p2l.lib.provider.calllog.ProviderBase;

import com.albevex.core.util.AppSettings;

/**
 * Default values of the app settings.
 */
public final class DefaultSettings extends AppSettings {
    private static final java.util.HashMap<String, Object> settings = defaults;

    /**
     * Puts the first-run values into the shared settings map. Keys must match the names read
     * elsewhere, and the value types matter: booleans, ints and strings are not interchangeable.
     */
    public static void setDefaults() {

        // settings related to after call caller id popup
        settings.put("AFTER_CALL_MISSED", true);
        settings.put("AFTER_CALL_INCOMING", true);
        settings.put("AFTER_CALL_OUTGOING", true);

        // settings related to incoming/outgoing caller id popup
        settings.put("HOME_COUNTRY", "ot");
        settings.put("SHOW_INCOMING_CALL", true);
        settings.put("SHOW_OUTGOING_CALL", true);
        settings.put("SHOW_CALL_UNKNOWN_ONLY", false);

        // notification and popup settings
        settings.put("NOTIFICATIONS", true);
        settings.put("ENABLE_POPUP", true);
        settings.put("ENABLE_CALLER_ID", false);
        settings.put("NOTIFICATIONS_ALWAYS", true);
        settings.put("NOTIFICATIONS_UNKNOWN_ONLY", false);

        // last opened tab of the home screen
        settings.put("HOME_TAB_LAST_OPEN", 2);

        // sms and call blocking
        settings.put("BLOCK_CALLS", true);
        settings.put("BLOCK_SMS", true);
        settings.put("SHOW_SMS_POPUP", true);

        // Starts true so first-run behavior happens once on a fresh install.
        settings.put("UI_FIRST_RUN", true);

        settings.put("FIRST_UPDATE_COMPLETED", false);

        settings.put("THEME", "theme1");
        settings.put("SPEED_TEST_DONE", false);
        // Version codes start low so the first real version seen counts as newer.
        settings.put("LATEST_APP_VERSION_CODE", 0);
        settings.put("LATEST_APP_VERSION_CODE_NOTIFIED", 0);
        settings.put("LAST_APP_VERSION_CODE", 1);
        settings.put("LAST_API_LEVEL", 1);

        settings.put("COUNT_NS", 0);
        settings.put("COUNT_ICAS", 0);
        settings.put("COUNT_OCAS", 0);

        settings.put("HELP_WIZARD_COMPLETED", false);
        settings.put("BLOCK_CALLS_SKIP_VOICEMAIL", false);

        settings.put("HIDE_PLUSONE_BUTTON", false);

        settings.put("CURRENT_THEME_REPORTED", false);

        // text-to-speech
        settings.put("TTS_SPEAK", false);

        settings.put("POPUP_SWIPE_HINT_HORIZONTAL", 0);
        settings.put("POPUP_SWIPE_HINT_VERTICAL", 0);

        // last vertical position of the call popup
        settings.put("CALL_POSITION_Y", 0);

        // The auto-close time is stored as the String "10", so readers have to parse it.
        settings.put("POPUP_CALL_AUTO_CLOSE_AFTER_TIME", "10");

        // Filter for Recent logs
        settings.put("FILTER_RECENT_LOGS", ProviderBase.CallFilter.ALL.value);

        // calldorado related settings
        settings.put("RESET_CALLDORADO_SETTINGS", false);

        settings.put("PING_FLAGS", 0);

        // Both consents default to false, so neither is treated as accepted until it is set.
        settings.put("ACCEPTED_PRIVACY_POLICY", false);
        settings.put("ACCEPTED_EULA", false);

        settings.put("SHOW_OPERATOR", true);

    }//end setDefaults
}
