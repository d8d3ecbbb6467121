package com.albevex.base.gcm;

import com.albevex.base.config.BaseConfig;
import com.onesignal.ae;
import com.onesignal.al;

import org.json.JSONObject;

public final class NotificationOpenHandler implements al.i {
  @Override
  public final void a(ae result) {
    // Get custom datas from notification
    JSONObject data = result.a.d.f;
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
