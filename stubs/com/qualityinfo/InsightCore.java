// Stand-in for the missing network-insight SDK the caller-ID SDK starts (InsightCore): that SDK is
// not part of this build; its switches are only remembered.
package com.qualityinfo;

import android.content.Context;

public class InsightCore {
    private static boolean initialized, connectivityTest, coverageMapper, voice, appUsage, trafficAnalyzer, wifiScan;

    public static void init(Context context, String projectConfig) { initialized = projectConfig != null && !projectConfig.isEmpty(); }
    public static String getGUID() { return null; }
    public static boolean isInitialized() { return initialized; }
    public static boolean getConnectivityTestEnabled() { return connectivityTest; }
    public static void setConnectivityTestEnabled(boolean b) { connectivityTest = b; }
    public static boolean getCoverageMapperServiceEnabled() { return coverageMapper; }
    public static void setCoverageMapperServiceEnabled(boolean b) { coverageMapper = b; }
    public static boolean getVoiceServiceEnabled() { return voice; }
    public static void setVoiceServiceEnabled(boolean b) { voice = b; }
    public static boolean getAppUsageServiceEnabled() { return appUsage; }
    public static void setAppUsageServiceEnabled(boolean b) { appUsage = b; }
    public static boolean getTrafficAnalyzerEnabled() { return trafficAnalyzer; }
    public static void setTrafficAnalyzerEnabled(boolean b) { trafficAnalyzer = b; }
    public static boolean getWifiScanServiceEnabled() { return wifiScan; }
    public static void setWifiScanServiceEnabled(boolean b) { wifiScan = b; }
}
