package com.albevex.core.libs.api;

import android.content.Context;
import android.os.Build;

import com.albevex.common.model.LocationData;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.util.AppInfo;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.DebugLog;
import com.albevex.core.util.StoreLauncher;
import com.albevex.data.api.model.ApiResponse;
import com.albevex.data.api.model.BaseRequest;
import com.albevex.data.api.model.ConfigApi;
import com.albevex.data.api.model.HeartbeatRequest;
import com.albevex.data.api.model.InstallRequest;
import com.albevex.data.api.model.PingRequest;
import com.albevex.data.api.model.UpdateRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Builds each request from ApiTasks and sends it through ApiClient; a request the server takes
 * ("success") clears what it carried. Install goes while appTasks has task 0 pending; the others
 * only once the install is registered: update while appRequests holds update tasks or records,
 * ping while pingTasks has a pending ping (5 only with a location), config while appTasks has task
 * 1 pending (queued by the install), heartbeat once a day. The remote config's sets (slot 0) can
 * switch config and each ping off.
 */
public class ApiRequestSender implements ResponseListener {

    /**
     * Install is tried once per process: ApiJob clears this after the attempt.
     */
    public static boolean enabled = true;

    public boolean isTaskEnabled(Class apiClass) {
        if (apiClass == InstallRequest.class) {
            return enabled && ApiTasks.appTasks.hasPending(0);
        }
        if (!AppSettings.getInstance().getBoolean("INSTALL_REGISTERED")) {
            return false;
        }
        if (apiClass == UpdateRequest.class) {
            return ApiTasks.appRequests.get(0).bits != 0 || !ApiTasks.appRequests.records(0).isEmpty();
        }
        if (apiClass == PingRequest.class) {
            return !pendingPings().isEmpty();
        }
        if (apiClass == ConfigApi.class) {
            return ApiTasks.appTasks.hasPending(1);
        }
        if (apiClass == HeartbeatRequest.class) {
            long last = AppSettings.getInstance().getLong("LAST_HEARTBEAT");
            return System.currentTimeMillis() - last >= TimeUnit.DAYS.toMillis(1);
        }
        return false;
    }

    public boolean sendRequest(Class apiClass) {
        ApiService service = (ApiService) ApiClient.createService(ApiService.class);
        BaseRequest request;
        Call<ApiResponse> call;
        if (apiClass == InstallRequest.class) {
            InstallRequest install = fill(new InstallRequest());
            install.publisher = StoreLauncher.storeName;
            TelephonyInfoCollector telephony = TelephonyInfoCollector.getInstance();
            install.country = telephony.telephonyManager == null ? null : telephony.telephonyManager.getNetworkCountryIso();
            install.installTime = AppSettings.getInstance().getLong("INSTALL_TIME");
            request = install;
            call = service.installRequest(install);
        } else if (apiClass == UpdateRequest.class) {
            UpdateRequest update = fill(new UpdateRequest());
            update.changes = indices(ApiTasks.appRequests.get(0).bits);
            update.events = ApiTasks.appRequests.records(0);
            request = update;
            call = service.updateRequest(update);
        } else if (apiClass == PingRequest.class || apiClass == HeartbeatRequest.class) {
            PingRequest ping = fill(apiClass == PingRequest.class ? new PingRequest() : new HeartbeatRequest());
            ping.pings = apiClass == PingRequest.class ? pendingPings() : new ArrayList<Integer>();
            if (ping.pings.contains(5)) {
                ping.location = location();
            }
            request = ping;
            call = service.pingRequest(ping);
        } else if (apiClass == ConfigApi.class) {
            ConfigApi config = fill(new ConfigApi());
            TelephonyInfoCollector telephony = TelephonyInfoCollector.getInstance();
            if (telephony.telephonyManager != null) {
                telephony.collectNetworkInfo();
                config.phoneCount = TelephonyInfoCollector.phoneCount;
                config.operators = TelephonyInfoCollector.operators;
                config.subscriptions = TelephonyInfoCollector.subscriptions;
                config.cells = TelephonyInfoCollector.cells;
            }
            request = config;
            call = service.speedTestRequest(config);
        } else {
            return false;
        }
        return new ApiClient<ApiResponse>(this).executeRequest(request, call);
    }

    @Override
    public void onResponse(BaseRequest request, ApiResponse response, boolean success) {
        if (!success) {
            return;
        }
        if (request instanceof InstallRequest) {
            AppSettings.getInstance().putBoolean("INSTALL_REGISTERED", true);
            ApiTasks.appTasks.remove(1, 0);
            ApiTasks.appTasks.enqueue(1, 1);
        } else if (request instanceof UpdateRequest) {
            for (int task : ((UpdateRequest) request).changes) {
                ApiTasks.appRequests.remove(0, task);
            }
            ApiTasks.appRequests.removeRecords(0, ((UpdateRequest) request).events.size());
        } else if (request instanceof HeartbeatRequest) {
            AppSettings.getInstance().putLong("LAST_HEARTBEAT", System.currentTimeMillis());
        } else if (request instanceof PingRequest) {
            for (int ping : ((PingRequest) request).pings) {
                ApiTasks.pingTasks.remove(1, ping);
            }
            if (((PingRequest) request).location != null) {
                ApiTasks.appRequests.pending = null;
            }
        } else if (request instanceof ConfigApi) {
            ApiTasks.appTasks.remove(1, 1);
        }
    }

    /**
     * The pending, enabled pings; 5 waits until LocationService has set the location parameter.
     */
    private ArrayList<Integer> pendingPings() {
        ArrayList<Integer> pings = new ArrayList<>();
        for (int ping : indices(ApiTasks.pingTasks.get(1).bits)) {
            if (ApiTasks.pingTasks.hasPending(ping) && (ping != 5 || location() != null)) {
                pings.add(ping);
            }
        }
        return pings;
    }

    private static LocationData location() {
        HashMap<Integer, LocationData> parameters = ApiTasks.appRequests.pending;
        return parameters == null ? null : parameters.get(1);
    }

    private static ArrayList<Integer> indices(int bits) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            if ((bits & (1 << i)) != 0) {
                list.add(i);
            }
        }
        return list;
    }

    private static <T extends BaseRequest> T fill(T request) {
        Context context = AppUtils.appContext;
        request.identifier = DebugLog.getDeviceIdentifier(context);
        request.packageName = context.getPackageName();
        request.versionCode = AppInfo.getVersionCode(context);
        request.apiLevel = Build.VERSION.SDK_INT;
        return request;
    }
}
