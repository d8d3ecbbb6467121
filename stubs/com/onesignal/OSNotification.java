// Stand-in for OneSignal's OSNotification as ae.a holds it: d is its payload.
package com.onesignal;

public final class OSNotification {
    public OSNotificationPayload d;
}
