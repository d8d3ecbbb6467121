// Stand-in for OneSignal's OSNotificationPayload as OSNotification.payload holds it: additionalData
// is the notification's additional data (JSON).
package com.onesignal;

import org.json.JSONObject;

public final class OSNotificationPayload {
    public JSONObject additionalData;
}
