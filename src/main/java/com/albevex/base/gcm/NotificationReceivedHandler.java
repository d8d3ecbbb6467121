package com.albevex.base.gcm;

import com.onesignal.al;

import timber.log.Timber;

public final class NotificationReceivedHandler implements al.j {
  @Override
  public final void a() {
    Timber.d(
        "OneSignal notificationReceived!!!!!!");


  }
}
