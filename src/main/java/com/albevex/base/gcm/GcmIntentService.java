package com.albevex.base.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Only regular messages
			 * are handled; send errors and deleted messages are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// Ignored.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				// Ignored.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				String dataString = intent.getStringExtra("albevex_data");
				if (dataString != null) {
					try {
						JSONObject jsonObject = new JSONObject(dataString);
						Bundle bundle = new Bundle();
						bundle.putString("com.albevex.Data", jsonObject.toString());
						Intent pushHandlerIntent = new Intent(
								"com.albevex.push.intent.RECEIVE");
						pushHandlerIntent.putExtras(bundle);
						pushHandlerIntent.setPackage(getPackageName());
						sendBroadcast(pushHandlerIntent);

						Timber.i("GCM Demo:" + "Processed: " + extras.toString());
					} catch (JSONException e) {

					}
				}

				// Log the received message.
				Timber.d("Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		BroadcastReceiverGcm.completeWakefulIntent(intent);
	}

}
