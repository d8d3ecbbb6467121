/*
 * Handles a broadcast carrying an install referrer. It queues the raw referrer as an EventRecord
 * of type 3 on the app request queue and logs it. It then reduces the referrer to a source label
 * and a term for the "Installation Source" analytics event. A missing or unreadable referrer is
 * replaced by a marker string, so the queue entry and the analytics event are sent in every case.
 */
package com.albevex.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.libs.api.ApiTasks;
import com.albevex.data.model.EventRecord;

import timber.log.Timber;

public class BroadcastReceiverInstall extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		String referrer;

		try {

			// When the intent has no extras, this throws and the exception marker is used.
			referrer = extras.getString("referrer");

			if (referrer == null) {
				referrer = "null_referrer_found";
			}

		}
		catch (Exception e) {
			referrer = "exception_found_retrieving_referrer";
		}

		// referrer is never null at this point, because both fallbacks assign a string.
		if (referrer != null) {

			ApiTasks.appRequests.enqueue(0, new EventRecord(3, referrer));
			Timber.d(referrer);

		}

        // Split the referrer into its utm parameters
        String[] referrerParts = referrer.split("&");
        String publisher = null;
        String ref = null;
        String term = null;
        String campaign = null;
        for (String referrerPart : referrerParts) {
            // Parts without "=" are skipped. For "a=b=c" only "b" is kept as the value.
            String[] referrerValue = referrerPart.split("=");
            if (referrerValue.length > 1) {
                String referrerKey = referrerValue[0];
                String referrerData = referrerValue[1];
                if (referrerKey.equals("utm_source")) {
                    publisher = referrerData;
                }
                else if (referrerKey.equals("utm_medium")) {
                    ref = referrerData;
                }
                else if (referrerKey.equals("utm_term")) {
                    term = referrerData;
                }
                else if (referrerKey.equals("utm_campaign")) {
                    campaign = referrerData;
                }
            }
        }

        // Example: "utm_source=store&utm_medium=banner&utm_campaign=spring" gives the label "store
        // : banner" and the term "spring". With no utm_source, the whole raw referrer string
        // becomes the label and the term is "Unknown".
        if (publisher != null) {
            if (ref == null) {
                referrer = publisher;
                term = "Unknown";
            }
            else {
                referrer = publisher + " : " + ref;
                if (term == null) {
                    if (campaign != null) {
                        term = campaign;
                    }
                    else {
                        term = "Unknown";
                    }
                }
            }
        }
        else {
            term = "Unknown";
        }
        AnalyticsManager.getInstance().logEvent("Installation Source", referrer, term);

	}

}
