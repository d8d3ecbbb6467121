package com.albevex.data.api.model;

/**
 * Fields every request carries: the device identifier, the app's package and version code, and
 * the Android API level.
 */
public class BaseRequest {
    public String identifier;
    public String packageName;
    public int versionCode;
    public int apiLevel;
}
