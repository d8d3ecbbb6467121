// Stand-in for the caller-ID SDK's missing class com.calldorado.data.Setting: the user's
// call-screen settings (kept in SharedPreferences by the facade stand-in).
package com.calldorado.data;

public class Setting {
    /** Preference names, in constructor order. */
    public static final String[] KEYS = {"wic", "wic_in_contacts", "redial", "redial_in_contacts", "missed_call",
            "missed_call_in_contacts", "completed_call", "completed_call_in_contacts", "unknown_caller",
            "location_enabled", "tutorials_enabled", "notifications_enabled"};

    public final boolean wic, wicInContacts, redial, redialInContacts, missedCall, missedCallInContacts,
            completedCall, unknownCaller, locationEnabled, tutorialsEnabled, notificationsEnabled;
    private final boolean completedCallInContacts;

    public Setting(boolean wic, boolean wicInContacts, boolean redial, boolean redialInContacts, boolean missedCall,
                   boolean missedCallInContacts, boolean completedCall, boolean completedCallInContacts,
                   boolean unknownCaller, boolean locationEnabled, boolean tutorialsEnabled, boolean notificationsEnabled) {
        this.wic = wic;
        this.wicInContacts = wicInContacts;
        this.redial = redial;
        this.redialInContacts = redialInContacts;
        this.missedCall = missedCall;
        this.missedCallInContacts = missedCallInContacts;
        this.completedCall = completedCall;
        this.completedCallInContacts = completedCallInContacts;
        this.unknownCaller = unknownCaller;
        this.locationEnabled = locationEnabled;
        this.tutorialsEnabled = tutorialsEnabled;
        this.notificationsEnabled = notificationsEnabled;
    }

    public boolean isCompletedCallInContacts() { return completedCallInContacts; }

    public boolean isNotificationAllowed() { return notificationsEnabled; }

    @Override
    public String toString() {
        return "Setting{wic=" + wic + ", wicInContacts=" + wicInContacts + ", redial=" + redial + ", redialInContacts="
                + redialInContacts + ", missedCall=" + missedCall + ", missedCallInContacts=" + missedCallInContacts
                + ", completedCall=" + completedCall + ", completedCallInContacts=" + completedCallInContacts
                + ", unknownCaller=" + unknownCaller + ", locationEnabled=" + locationEnabled + ", tutorialsEnabled="
                + tutorialsEnabled + ", notificationsEnabled=" + notificationsEnabled + "}";
    }
}
