/*
 * OneSignal callback for received notifications that only writes a debug log line.
 */
package com.albevex.base.gcm;

import com.onesignal.OneSignal;

import timber.log.Timber;

public final class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
  @Override
  public final void notificationReceived() {
    Timber.d(
        "OneSignal notificationReceived!!!!!!");


  }
}
