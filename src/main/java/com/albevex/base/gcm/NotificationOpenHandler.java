/*
 * OneSignal callback for tapped notifications. The payload's additionalData goes to
 * PushActionHandler to perform its action, and when that returns false the default activity opens
 * with the data. Taps without data do nothing, and any Throwable is printed and swallowed.
 */
package com.albevex.base.gcm;

import com.albevex.base.config.BaseConfig;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public final class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
  @Override
  public final void notificationOpened(OSNotificationOpenResult result) {
    // Get custom datas from notification
    JSONObject data = result.notification.payload.additionalData;
    if (data != null) {

      // Handle a custom push action, else open the default activity
      try {
        if (!PushActionHandler.getInstance().handlePushAction(BaseConfig.appContext, data, false)) {
          PushActionHandler.launchDefaultActivity(BaseConfig.appContext, data);
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }
}
