// Stand-in for the caller-ID SDK's missing class AdvertisingIdTask: looks up the advertising id
// (Google Play services' AdvertisingIdClient) in the background and hands it to a listener (null
// when the lookup fails).
package com.calldorado.util;

import android.content.Context;
import android.os.AsyncTask;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdTask extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {
    public interface Listener {
        void processFinish(AdvertisingIdClient.Info info);
    }

    private final Context context;
    private final Listener listener;

    public AdvertisingIdTask(Context context, String from, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... none) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info info) { listener.processFinish(info); }
}
