// Stand-in for the caller-ID SDK's missing class AdProfileModel: one ad provider of a waterfall,
// with its debug switches and its last load's state.
package com.calldorado.data;

import com.calldorado.android.ad.AdStatus;

import org.json.JSONObject;

import java.io.Serializable;

public class AdProfileModel implements Serializable {
    public String id, providerName, displayName, networkName, loadedFrom;
    public String adType = "";
    public int height, width, kbps;
    public boolean noFill, testAd, networkEnabled = true;
    private String status = String.valueOf(AdStatus.NOT_REQUESTED);
    private String startTime = "-", endTime = "-", delay = "-";

    public AdProfileModel(String providerName) {
        this.providerName = providerName;
        this.displayName = providerName;
        this.id = providerName;
    }

    public String getStatus() { return status; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getDelay() { return delay; }

    JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("provider", providerName).put("adType", adType).put("noFill", noFill).put("testAd", testAd)
                    .put("networkEnabled", networkEnabled);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static AdProfileModel fromJson(JSONObject o) {
        AdProfileModel m = new AdProfileModel(o.optString("provider"));
        m.adType = o.optString("adType");
        m.noFill = o.optBoolean("noFill");
        m.testAd = o.optBoolean("testAd");
        m.networkEnabled = o.optBoolean("networkEnabled", true);
        return m;
    }

    @Override
    public String toString() { return "AdProfileModel{" + providerName + ", " + status + "}"; }
}
