/*
 * Runs the app's pending API requests in a fixed order, then sends the stored usage points to
 * OneSignal as a tag. doWork takes an ApiRequestSender as its first argument and asks
 * RuntimeHolder for config if one exists. It then sends each enabled request type, trying each up
 * to twice. The static running flag is checked by JobRunner.execute, so a second execute call is
 * skipped while a run is in progress.
 */
package com.albevex.core.libs.jobs;

import com.albevex.data.api.model.ConfigApi;
import com.albevex.data.api.model.HeartbeatRequest;
import com.albevex.data.api.model.InstallRequest;
import com.albevex.data.api.model.PingRequest;
import com.albevex.data.api.model.UpdateRequest;
import com.albevex.core.CoreApplication;
import com.albevex.core.libs.api.ApiRequestSender;
import com.albevex.core.libs.jobs.base.JobRunner;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.DebugLog;
import com.albevex.core.util.RuntimeHolder;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiJob extends JobRunner {

   /**
    * Static, so every ApiJob instance shares it; it hides JobRunner.running, which means ApiJob
    * and runners of other types do not block each other.
    */
   public static boolean running;

    @Override
    public final boolean isRunning() {
        return running;
    }

    @Override
    public final void setRunning(boolean running) {
        ApiJob.running = running;
    }

    @Override
    public final void doWork(Object... data) {
        // A null argument array or a null first argument ends the run before any config fetch or
        // request.
        if(data == null || data[0] == null){
            return;
        }

        ApiRequestSender apiHelper = (ApiRequestSender) data[0];
        DebugLog.waitUntil(CoreApplication.sharedHelper, 100, "apiJob");

        if (RuntimeHolder.instance != null)
            RuntimeHolder.instance.fetchConfig();

        if (apiHelper != null) {
            // Order matters: InstallRequest goes first because its failure stops the whole loop
            // below.
            Class[] apiClassOrder = new Class[] { InstallRequest.class, UpdateRequest.class, PingRequest.class, ConfigApi.class, HeartbeatRequest.class };

            for(Class apiClass : apiClassOrder) {
                if(apiHelper.isTaskEnabled(apiClass)) {
                    boolean status = false;
                    // Each pending request gets up to two attempts
                    for(int i = 0 ; i < 2 ;i++) {
                        status = apiHelper.sendRequest(apiClass);
                        if(status){
                            break;
                        } else {
                            // The wait follows every failure, including the second, so a request
                            // that fails twice adds about 10 s to the run.
                            DebugLog.sleep(5000, "callPendingApis ");
                        }
                    }
                    // After the install attempt, ApiRequestSender.enabled is cleared whether or
                    // not it worked. If both install attempts failed, the update, ping, config and
                    // heartbeat requests are not sent this run.
                    if(apiClass == InstallRequest.class) {
                        ApiRequestSender.enabled = false;
                        if(!status) {
                            break;
                        }
                    }
                }
            }
        }

        CoreApplication.addUsagePoints(0);

        // Read after the request loop, so the tag carries the current stored count; a
        // JSONException from put is only printed and no tag is sent.
        int usagePoints = AppSettings.getInstance().getInt("USAGE_POINTS");
        JSONObject tags = new JSONObject();
        try {
            tags.put("usagePoints", usagePoints);
            OneSignal.sendTags(tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
