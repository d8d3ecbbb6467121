// Stand-in for OneSignal's OSNotificationPayload as OSNotification.d holds it: f is the
// notification's additional data (JSON).
package com.onesignal;

import org.json.JSONObject;

public final class OSNotificationPayload {
    public JSONObject f;
}
