/*
 * Blocks until GcmRegistrar holds a non-empty registrationId, then sends country and device
 * identifier tags to OneSignal. It also queues an EventRecord that carries the id for the API.
 * Last, it saves the id together with the current version code, so that getRegistrationId accepts
 * the id later. registrar.context must be set before this runs.
 */
package com.albevex.base.gcm;

import com.albevex.core.libs.api.ApiTasks;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.DebugLog;
import com.albevex.data.model.EventRecord;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public final class RegistrationWaiter implements Runnable {
  final GcmRegistrar registrar;

  public RegistrationWaiter(GcmRegistrar registrar) {
    this.registrar = registrar;
  }

  @Override
  public final void run() {
    try {
      // Wait until the registration ID is available.
      while (registrar.registrationId == null || registrar.registrationId.isEmpty()) {
        try {
          Thread.sleep(500);
          OneSignal.idsAvailable(registrar.listener);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      // Send the country and identifier tags.
      String iso = TelephonyInfoCollector.getInstance().telephonyManager
          .getNetworkCountryIso();
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("isoCountry", iso);
      jsonObject.put("identifier", DebugLog.getDeviceIdentifier(registrar.context));
      OneSignal.sendTags(jsonObject);

      // Prepare the event to send the new regId to API.
      EventRecord eventRecord = new EventRecord(2, registrar.registrationId);

      ApiTasks.appRequests.enqueue(0, eventRecord);
      // Save the registration ID and the app version.
      AppSettings.getInstance().save("GCM_REG_ID", registrar.registrationId, 4);
      AppSettings.getInstance().putInt("GCM_APP_VERSION", GcmRegistrar.getAppVersionCode(registrar.context));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
