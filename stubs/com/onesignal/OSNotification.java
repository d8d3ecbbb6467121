// Stand-in for OneSignal's OSNotification as OSNotificationOpenResult.notification holds it.
package com.onesignal;

public final class OSNotification {
    public OSNotificationPayload payload;
}
