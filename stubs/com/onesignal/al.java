// Stand-in for OneSignal's obfuscated com.onesignal.al (the OneSignal class; not served by any
// registry reached here). OneSignal's server cannot be reached, so:
// - a(g) (idsAvailable) hands the listener ids made here: a user id and a registration id, each
//   a random UUID generated once per process (the app stores the registration id it gets, as
//   GCM_REG_ID, so it keeps it across runs);
// - a(JSONObject) (sendTags) sends nothing.
// Nested: g (ids-available handler), i (notification-opened handler), j (notification-received
// handler), with the obfuscated method names the app implements.
package com.onesignal;

import org.json.JSONObject;

import java.util.UUID;

public final class al {
    private static final String USER_ID = UUID.randomUUID().toString();
    private static final String REGISTRATION_ID = UUID.randomUUID().toString();

    private al() {
    }

    /** idsAvailable: calls handler at once with the user id and the registration id. */
    public static void a(g handler) {
        handler.a(USER_ID, REGISTRATION_ID);
    }

    /** sendTags: the server cannot be reached; nothing is sent. */
    public static void a(JSONObject keyValues) {
    }

    /** IdsAvailableHandler */
    public interface g {
        void a(String userId, String registrationId);
    }

    /** NotificationOpenedHandler */
    public interface i {
        void a(ae result);
    }

    /** NotificationReceivedHandler */
    public interface j {
        void a();
    }
}
