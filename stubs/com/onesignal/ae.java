// Stand-in for OneSignal's obfuscated com.onesignal.ae (the notification-opened result handed
// to al.i): a.d.f is the notification's additional data.
package com.onesignal;

public final class ae {
    /** The notification that was opened. */
    public OSNotification a;
}
