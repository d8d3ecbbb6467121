// Stand-in for OneSignal's com.onesignal.OSNotificationOpenResult (the notification-opened result
// handed to OneSignal.NotificationOpenedHandler): notification.payload.additionalData is the
// notification's additional data.
package com.onesignal;

public final class OSNotificationOpenResult {
    /** The notification that was opened. */
    public OSNotification notification;
}
