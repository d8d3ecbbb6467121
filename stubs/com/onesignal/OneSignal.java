// Stand-in for OneSignal's com.onesignal.OneSignal (3.x API; not served by any
// registry reached here). OneSignal's server cannot be reached, so:
// - idsAvailable hands the listener ids made here: a user id and a registration id, each
//   a random UUID generated once per process (the app stores the registration id it gets, as
//   GCM_REG_ID, so it keeps it across runs);
// - sendTags sends nothing.
// Nested: IdsAvailableHandler, NotificationOpenedHandler, NotificationReceivedHandler, with the
// methods the app implements (notificationReceived without the OSNotification the library passes).
package com.onesignal;

import org.json.JSONObject;

import java.util.UUID;

public final class OneSignal {
    private static final String USER_ID = UUID.randomUUID().toString();
    private static final String REGISTRATION_ID = UUID.randomUUID().toString();

    private OneSignal() {
    }

    /** Calls handler at once with the user id and the registration id. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(USER_ID, REGISTRATION_ID);
    }

    /** The server cannot be reached; nothing is sent. */
    public static void sendTags(JSONObject keyValues) {
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived();
    }
}
