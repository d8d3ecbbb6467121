/*
 * Starts and stops third-party analytics and attribution SDKs for the host app and records
 * per-library consent state in shared preferences. runThirdPartyLibraries is the entry point: when
 * the app's package-level name matches the configured third-party host, it configures InsightCore
 * (logged as P3) and the Tutela SDK. Each is switched on only if the ClientConfig flag is set and
 * the accepted conditions cover that library, and switched off otherwise. It then always runs the
 * one-time Tenjin setup. The static helpers read and write "LS"-prefixed integer states in the
 * "third_party_prefs" file for every entry of libraryNames.
 */
package com.calldorado.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import internal.InsightConfig;
import internal.StringCipher;

import com.calldorado.analytics.AlarmHandler;
import com.calldorado.analytics.alarm.AlarmScheduler;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.c1o.sdk.framework.SDKFactory;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.qualityinfo.InsightCore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;

public class ThirdPartyLibraries {
    public static int rotationCounter;
    /**
     * Key table for decodeString; it is cloned on every call so each decode starts from the same
     * values whatever transformBlock does to its array argument.
     */
    private static int[] keyTable;
    public static int rotationState;
    /**
     * Byte table read by decodeBytes; element 38 is also passed as an argument to decodeBytes
     * wherever a class or method name is resolved.
     */
    private static byte[] encodedBytes;
    private static int keyIndex;
    public static final String logTag;
    /**
     * Empty, so the preference loops in hasNewUnacceptedLibrary, hasAskLaterLibrary and
     * setEulaAndPPState run zero times and the two queries return false.
     */
    public static final String[] libraryNames;
    private String pendingValue = "";
    /**
     * Registered only by runThirdPartyLibraries, just before Tutela is initialised, to hand the
     * advertising ID to Tutela once its deployment key broadcast arrives.
     */
    private final BroadcastReceiver aaidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SDKFactory.getTheSDK();
                // The advertising ID is forwarded only when the broadcast reports a true key
                // status; otherwise the receiver just unregisters itself below.
                if (intent.getBooleanExtra("SdkDeploymentKeyStatusExtra", false)) {
                    ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
                    // With no stored advertising ID, it is fetched asynchronously; the callback
                    // stores the ID and the inverted limit-tracking flag in ClientConfig before
                    // passing the ID on, so later broadcasts take the else branch.
                    if (TextUtils.isEmpty(clientConfig.getAdvertisingId())) {
                        new AdvertisingIdTask(context, getLogTag(), new AdvertisingIdTask.Listener() {
                            @Override
                            public final void processFinish(AdvertisingIdClient.Info info) {
                                // A null info, for instance when the ID could not be read, leaves
                                // ClientConfig untouched and sends nothing to Tutela.
                                if (info != null) {
                                    clientConfig.setAdvertisingId(info.getId());
                                    clientConfig.setAdTrackingEnabled(!info.isLimitAdTrackingEnabled());
                                    if (context != null) {
                                        SDKFactory.getTheSDK().setAaid(info.getId(), context);
                                        Logger.verbose(getLogTag(), "Tutela AAID 2: " + info.getId());
                                    }
                                }
                            }
                        }).execute(new Void[0]);
                    } else {
                        // A stored ID is sent synchronously, so no background task is started.
                        SDKFactory.getTheSDK().setAaid(clientConfig.getAdvertisingId(), context);
                        Logger.verbose(getLogTag(), "Tutela AAID: " + clientConfig.getAdvertisingId());
                    }
                }
            } catch (Exception e) {
                Logger.error(getLogTag(), "Tutela error " + e.getMessage());
            }
            // Runs after the try block, even when it throws, so the receiver handles at most one
            // broadcast per registration. The asynchronous ID fetch above may still finish after
            // this unregistration and call setAaid on its own.
            SDKFactory.getTheSDK().unRegisterReceiver(context, getAaidReceiver(ThirdPartyLibraries.this));
        }
    };
    public final Context context;
    private ClientConfig config;

    static {
        rotationState = 1;
        keyTable = new int[]{-1099915380, -1229705559, 350299472, -1190675176, -471050534, 2115885029, 1930817136, -37221781,
                -611035124, 1229251703, 102414740, 197637625, -422353816, -1460045472, 1533629005, -648944492,
                -2087548853, 744527367};
        int i1 = rotationCounter + 105;
        rotationState = i1 % 128;
        encodedBytes = new byte[]{62, -74, 30, -28, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
                -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
        // Both candidate values give 1 when masked with 7, as the name lookups below do (49 & 7 =
        // 1, 9 & 7 = 1).
        keyIndex = i1 % 2 != 0 ? 49 : 9;
        int i3 = rotationCounter + 75;
        rotationState = i3 % 128;
        int i4 = i3 % 2;
        // Resolves to "ThirdPartyLibraries" and is the tag for every log line in this class.
        logTag = ThirdPartyLibraries.class.getSimpleName();
        libraryNames = new String[0];
        int i5 = rotationCounter + 19;
        rotationState = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Static accessor used by the receiver to pass its own instance to unRegisterReceiver.
     */
    private static BroadcastReceiver getAaidReceiver(ThirdPartyLibraries libraries) {
        int i1 = rotationState + 69;
        rotationCounter = i1 % 128;
        int i2 = i1 % 2;
        BroadcastReceiver receiver = libraries.aaidReceiver;
        int i3 = rotationState + 117;
        rotationCounter = i3 % 128;
        int i4 = i3 % 2;
        return receiver;
    }

    /**
     * Static accessor for logTag, used from the anonymous receiver and the Tenjin callback
     * handler.
     */
    private static String getLogTag() {
        int i1 = rotationCounter + 123;
        rotationState = i1 % 128;
        int i2 = i1 % 2;
        String tag = logTag;
        int i3 = rotationState + 7;
        rotationCounter = i3 % 128;
        int i4 = i3 % 2;
        return tag;
    }

    /**
     * Lets the Tenjin proxy handler reach this instance's ClientConfig so it can mark Tenjin as
     * run and store the campaign id.
     */
    private static ClientConfig getConfig(ThirdPartyLibraries libraries) {
        int i1 = rotationState + 79;
        rotationCounter = i1 % 128;
        int i2 = i1 % 2;
        ClientConfig clientConfig = libraries.config;
        int i3 = rotationState + 5;
        rotationCounter = i3 % 128;
        if (i3 % 2 == 0) {
            return clientConfig;
        }
        ((ThirdPartyLibraries) null).superHashCode();
        return clientConfig;
    }

    /**
     * Both arguments are kept as given; every later method dereferences config without a null
     * check.
     */
    public ThirdPartyLibraries(Context context, ClientConfig clientConfig) {
        this.context = context;
        this.config = clientConfig;
    }

    /**
     * Sends one named Tenjin event. It returns silently unless Tenjin is enabled and its
     * conditions are accepted, the app's manifest meta-data holds a Tenjin API key, and the
     * "com.calldorado.SendTenjinEvent" meta-data flag is true.
     */
    public final void sendTenjinEvent(TrackingEvent trackingEvent) {
        try {
            int i1 = rotationState + 109;
            rotationCounter = i1 % 128;
            if (!this.config.getTenjinEnabled()) {
                return;
            }
            if (!AnalyticsTracker.conditionsAccepted(this.config.getAcceptedConditions(), this.config.getTenjinConditions())) {
                return;
            }
            // Stays null for enum values other than the two mapped in the switch below, and that
            // null is still passed to eventWithName.
            String eventName = null;
            ApplicationInfo applicationInfo;
            try {
                PackageManager packageManager = this.context.getPackageManager();
                Context hostContext = this.context;
                String packageName;
                try {
                    byte b = encodedBytes[38];
                    byte b1 = b;
                    // Resolves a class and a no-argument method by name from the byte table,
                    // invokes the method on this.context, and uses the String result as the
                    // package name for getApplicationInfo.
                    Class<?> targetClass = Class.forName(decodeBytes(b, b1, (byte) (b1 + 1)));
                    byte b2 = (byte) (keyIndex & 7);
                    packageName = (String) targetClass.getMethod(decodeBytes(b2, b2, encodedBytes[38]), (Class<?>[]) null)
                            .invoke(hostContext, (Object[]) null);
                } catch (Throwable th) {
                    // A reflective failure arrives as an InvocationTargetException; rethrowing its
                    // cause surfaces the real error. Any Exception lands in the catch below as a
                    // null ApplicationInfo, while other Throwables reach the outer sneakyThrow.
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                // Flag 128 is PackageManager.GET_META_DATA; without it metaData would be null and
                // the key lookup below could not succeed.
                applicationInfo = packageManager.getApplicationInfo(packageName, 128);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(logTag, "Tenjin error " + e.getMessage());
                applicationInfo = null;
            } catch (Exception e) {
                applicationInfo = null;
            }
            if (applicationInfo == null) {
                Logger.warn(logTag, "ApplicationInfo is null");
                return;
            }
            int i2 = rotationState + 77;
            rotationCounter = i2 % 128;
            int i3 = i2 % 2;
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // A missing key ends the method before any reflection on the Tenjin SDK takes
                // place.
                String string = bundle.getString("com.calldorado.TenjinAPIKey");
                if (string == null) {
                    Logger.warn(logTag, "Tenjin key is null");
                    return;
                }
                if (bundle.getBoolean("com.calldorado.SendTenjinEvent", false)) {
                    try {
                        // The Tenjin SDK is reached only through reflection, so the host app does
                        // not need it at compile time; when it is absent, a warning is logged
                        // instead.
                        if (AnalyticsTracker.classExists("com.tenjin.android.TenjinSDK")) {
                            Class<?> tenjinClass = AnalyticsTracker.loadClass("com.tenjin.android.TenjinSDK");
                            Class<?>[] parameterTypes = new Class[2];
                            byte b = encodedBytes[38];
                            byte b1 = b;
                            // The first parameter type is the same class resolved for the
                            // package-name lookup, matching this.context passed as the first
                            // argument to getInstance.
                            parameterTypes[0] = Class.forName(decodeBytes(b, b1, (byte) (b1 + 1)));
                            parameterTypes[1] = String.class;
                            // getInstance is static, so the receiver argument is null; the result
                            // is the instance on which eventWithName is then invoked.
                            Object tenjin = tenjinClass.getDeclaredMethod("getInstance", parameterTypes).invoke(null, this.context, string);
                            Method method = tenjinClass.getMethod("eventWithName", String.class);
                            switch (trackingEvent) {
                                case IMPRESSION:
                                    eventName = "calldorado_impression";
                                    break;
                                case FIRST_AFTERCALL:
                                    eventName = "calldorado_first_aftercall";
                                    break;
                                default:
                                    break;
                            }
                            method.invoke(tenjin, eventName);
                            Logger.info(logTag, "Tenjin event " + eventName + " dispatched");
                            return;
                        }
                        Logger.warn(logTag, "No Tenjin SDK class detected");
                        return;
                    } catch (Exception e) {
                        // Reflection errors, including a missing getInstance or eventWithName
                        // method, are logged and the event is dropped.
                        Logger.error(logTag, "Tenjin error " + e.getMessage());
                        return;
                    }
                }
                int i4 = rotationCounter + 71;
                rotationState = i4 % 128;
                if (i4 % 2 != 0) {
                    Logger.warn(logTag, "Not sending tenjin event");
                    return;
                }
                Logger.warn(logTag, "Not sending tenjin event");
                ((ThirdPartyLibraries) null).superHashCode();
                return;
            }
            Logger.warn(logTag, "Tenjin metadata bundle is null");
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Performs the one-time Tenjin setup: it loads the API key from manifest meta-data, obtains
     * the SDK instance, registers a deep-link callback, then opts in and connects. It is skipped
     * once ClientConfig reports that Tenjin has already run. When the gates fail, all three
     * conditions are logged at the end.
     */
    private void runTenjin() {
        try {
            if (this.config.getTenjinEnabled()
                    && AnalyticsTracker.conditionsAccepted(this.config.getAcceptedConditions(), this.config.getTenjinConditions())) {
                int i3 = rotationState + 105;
                rotationCounter = i3 % 128;
                // The run-once flag is set only by the proxy's onSuccess handler, so a failed or
                // unanswered connect allows another attempt on the next call.
                if (!this.config.hasTenjinRunOnce()) {
                    ApplicationInfo applicationInfo;
                    try {
                        PackageManager packageManager = this.context.getPackageManager();
                        Context hostContext = this.context;
                        String packageName;
                        try {
                            byte b = encodedBytes[38];
                            byte b1 = b;
                            Class<?> targetClass = Class.forName(decodeBytes(b, b1, (byte) (b1 + 1)));
                            byte b2 = (byte) (keyIndex & 7);
                            packageName = (String) targetClass.getMethod(decodeBytes(b2, b2, encodedBytes[38]), (Class<?>[]) null)
                                    .invoke(hostContext, (Object[]) null);
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                        // Same lookup as in sendTenjinEvent; a failed lookup or a missing
                        // meta-data bundle both lead to a null key and an early return below.
                        applicationInfo = packageManager.getApplicationInfo(packageName, 128);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.error(logTag, "Tenjin error " + e.getMessage());
                        applicationInfo = null;
                    } catch (Exception e) {
                        applicationInfo = null;
                    }
                    Bundle bundle;
                    if (applicationInfo != null) {
                        bundle = applicationInfo.metaData;
                    } else {
                        Logger.warn(logTag, "ApplicationInfo is null");
                        bundle = null;
                    }
                    String string;
                    if (bundle != null) {
                        string = bundle.getString("com.calldorado.TenjinAPIKey");
                    } else {
                        Logger.warn(logTag, "Tenjin metadata is null");
                        string = null;
                    }
                    try {
                        if (string == null) {
                            Logger.warn(logTag, "Tenjin key is null");
                            return;
                        }
                        int i4 = rotationCounter + 123;
                        rotationState = i4 % 128;
                        int i5 = i4 % 2;
                        boolean sdkPresent = AnalyticsTracker.classExists("com.tenjin.android.TenjinSDK");
                        if (i5 == 0) {
                            ((ThirdPartyLibraries) null).superHashCode();
                        }
                        if (!sdkPresent) {
                            int i6 = rotationState + 25;
                            rotationCounter = i6 % 128;
                            int i7 = i6 % 2;
                            Logger.warn(logTag, "No Tenjin SDK class detected");
                            return;
                        }
                        // The callback interface must exist because a dynamic proxy implementing
                        // it is created below; without it Proxy.newProxyInstance could not be
                        // built.
                        if (!AnalyticsTracker.classExists("com.tenjin.android.Callback")) {
                            Logger.warn(logTag, "No Tenjin callback interface detected");
                            return;
                        }
                        Logger.info(logTag, "Tenjin detected in the app");
                        Class<?> tenjinClass = AnalyticsTracker.loadClass("com.tenjin.android.TenjinSDK");
                        try {
                            Class<?>[] parameterTypes = new Class[2];
                            byte b = encodedBytes[38];
                            byte b1 = b;
                            parameterTypes[0] = Class.forName(decodeBytes(b, b1, (byte) (b1 + 1)));
                            parameterTypes[1] = String.class;
                            Object invoke = tenjinClass.getDeclaredMethod("getInstance", parameterTypes).invoke(null, this.context, string);
                            // sdkVersion is read through reflection with access forced on, and
                            // get(null) treats it as a static field; if it is not found, the error
                            // goes to the catch below and no connect happens.
                            Field declaredField = invoke.getClass().getDeclaredField("sdkVersion");
                            declaredField.setAccessible(true);
                            Logger.info(logTag, "Tenjin version = " + declaredField.get(null));
                            // Builds a runtime implementation of the Tenjin Callback interface,
                            // whose method names are dispatched on by name in the handler.
                            Object newProxyInstance = Proxy.newProxyInstance(Class.forName("com.tenjin.android.Callback").getClassLoader(),
                                    new Class[]{Class.forName("com.tenjin.android.Callback")}, new InvocationHandler() {
                                @Override
                                public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
                                    String name = method.getName();
                                    // All three arguments are unboxed or cast before the method
                                    // name is checked, so the handler expects the (boolean,
                                    // boolean, Map) shape for every call it receives.
                                    boolean booleanValue = (Boolean) objArr[0];
                                    boolean booleanValue2 = (Boolean) objArr[1];
                                    Map map = (Map) objArr[2];
                                    if ("onSuccess".equals(name)) {
                                        ClientConfig clientConfig = getConfig(ThirdPartyLibraries.this);
                                        int i1 = ClientConfig.rotationState + 41;
                                        ClientConfig.rotationCounter = i1 % 128;
                                        int i2 = i1 % 2;
                                        // Marks Tenjin as run both in memory and in the persisted
                                        // "hasTenjinRunOnce" preference, so later runTenjin calls
                                        // skip setup, including after a restart.
                                        clientConfig.tenjinRunOnce = true;
                                        clientConfig.putPreference("hasTenjinRunOnce", Boolean.TRUE);
                                        int i3 = ClientConfig.rotationState + 1;
                                        ClientConfig.rotationCounter = i3 % 128;
                                        int i4 = i3 % 2;
                                        if (objArr != null) {
                                            StringBuilder sb2 = new StringBuilder();
                                            // Each map entry is logged as key/value lines; a
                                            // "campaign_id" entry is also stored in ClientConfig.
                                            // Values are cast to String, so a non-String value
                                            // would throw here.
                                            for (String str2 : (Set<String>) map.keySet()) {
                                                sb2.append("key=");
                                                sb2.append(str2);
                                                sb2.append(";value=");
                                                sb2.append((String) map.get(str2));
                                                sb2.append("\n");
                                                if ("campaign_id".equals(str2)) {
                                                    getConfig(ThirdPartyLibraries.this).setTenjinCampaignId((String) map.get(str2));
                                                }
                                            }
                                            sb2.append("clickedTenjinLink=");
                                            sb2.append(booleanValue);
                                            sb2.append("\n");
                                            sb2.append("isFirstSession=");
                                            sb2.append(booleanValue2);
                                            sb2.append("\n");
                                            Logger.info(getLogTag(), "Tenjin callback = \n" + sb2.toString());
                                            // The returned String is handed back to the Tenjin
                                            // caller as the callback's result. For example, a
                                            // first argument of true yields "true tenjin is
                                            // back!".
                                            return objArr[0] + " tenjin is back!";
                                        }
                                        Logger.info(getLogTag(), "No arguments in the callback");
                                    } else {
                                        Logger.warn(getLogTag(), "No callback with overriding method called onSuccess");
                                    }
                                    return null;
                                }
                            });
                            // The callback must be registered before optIn and connect so the
                            // deep-link result from connect can reach it.
                            invoke.getClass().getDeclaredMethod("getDeeplink", Class.forName("com.tenjin.android.Callback")).invoke(invoke, newProxyInstance);
                            tenjinClass.getMethod("optIn").invoke(invoke);
                            tenjinClass.getMethod("connect").invoke(invoke);
                        } catch (Exception e3) {
                            Logger.error(logTag, "Tenjin error " + e3.getMessage());
                        }
                    } catch (Exception e) {
                        Logger.warn(logTag, "Tenjin exception occurred");
                    }
                    return;
                }
            }
            Logger.warn(logTag, "Tenjin not running. Here are the conditions: getTenjinEnabled = " + this.config.getTenjinEnabled()
                    + ", conditionsAccepted = " + AnalyticsTracker.conditionsAccepted(this.config.getAcceptedConditions(), this.config.getTenjinConditions())
                    + ", Has Tenjin run already " + this.config.hasTenjinRunOnce());
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Reports whether any listed library is still unanswered. A missing preference reads as 0 and
     * counts as unanswered, as does state 2, while any other stored value is skipped. With an
     * empty libraryNames the loop never runs and the result is false.
     */
    public static boolean hasNewUnacceptedLibrary(Context context2) {
        int i = rotationState + 51;
        rotationCounter = i % 128;
        String[] strArr = libraryNames;
        int length = strArr.length;
        for (int i4 = 0; i4 < length; i4++) {
            String str = strArr[i4];
            String key = "LS".concat(String.valueOf(str));
            // Mode 0 is Context.MODE_PRIVATE; the key is "LS" followed by the library name, the
            // same key that setEulaAndPPState writes.
            int libState = context2.getSharedPreferences("third_party_prefs", 0).getInt(key, 0);
            Logger.info(logTag, "hasNewUnacceptedLibrary: library = " + str + ", libState = " + libState);
            if (libState == 0 || libState == 2) {
                int i5 = rotationCounter + 83;
                rotationState = i5 % 128;
                int i6 = i5 % 2;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when a listed library has stored state 2, which hasNewUnacceptedLibrary also
     * treats as unanswered.
     */
    public static boolean hasAskLaterLibrary(Context context2) {
        int i = rotationState + 83;
        rotationCounter = i % 128;
        String[] strArr = libraryNames;
        int length = strArr.length;
        int i2;
        if (i % 2 == 0) {
            i2 = 0;
        } else {
            i2 = 1;
        }
        while (i2 < length) {
            String str = strArr[i2];
            StringBuilder sb = new StringBuilder("hasAskLaterLibrary: Library = ");
            sb.append(str);
            sb.append(", state = ");
            sb.append(context2.getSharedPreferences("third_party_prefs", 0).getInt("LS".concat(String.valueOf(str)), 0));
            Logger.info(logTag, sb.toString());
            // Reads the preference a second time rather than reusing the logged value; both reads
            // use the same file and key.
            if (context2.getSharedPreferences("third_party_prefs", 0).getInt("LS".concat(String.valueOf(str)), 0) == 2) {
                return true;
            }
            i2++;
            int i4 = rotationState + 125;
            rotationCounter = i4 % 128;
            int i5 = i4 % 2;
        }
        return false;
    }

    /**
     * Entry point for starting or stopping the libraries. The str argument is only logged as the
     * caller's origin. A failure in the reflective name lookup below is not caught here and
     * propagates to the caller through sneakyThrow.
     */
    public final void runThirdPartyLibraries(Context context2, String str) {
        try {
            Logger.debug(logTag, "runThirdPartyLibraries from: ".concat(String.valueOf(str)));
            String str2;
            try {
                byte b = encodedBytes[38];
                byte b1 = b;
                Class<?> targetClass = Class.forName(decodeBytes(b, b1, (byte) (b1 + 1)));
                byte b2 = (byte) (keyIndex & 7);
                str2 = (String) targetClass.getMethod(decodeBytes(b2, b2, encodedBytes[38]), (Class<?>[]) null)
                        .invoke(context2, (Object[]) null);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            // InsightCore, Tutela and the alarm scheduling run only when the String returned for
            // context2 equals the configured third-party host. Otherwise only runTenjin below
            // executes.
            if (str2.equals(this.config.getThirdPartyHost())) {
                StringBuilder sb = new StringBuilder("runP3: AcceptedConditions = ");
                sb.append(this.config.getAcceptedConditions());
                sb.append(", P3Conditions = ");
                sb.append(this.config.getP3Conditions());
                Logger.info(logTag, sb.toString());
                // Both the enable flag and the accepted-conditions check must pass; if either
                // fails, the else branch shuts down an already initialised InsightCore instead.
                if (this.config.isP3Enabled()
                        && AnalyticsTracker.conditionsAccepted(this.config.getAcceptedConditions(), this.config.getP3Conditions())) {
                    try {
                        // Initialises with the application context so the SDK does not hold on to
                        // a shorter-lived context, then schedules the "p3" alarm whether or not
                        // init has completed yet.
                        InsightCore.init(this.context.getApplicationContext(), InsightConfig.PROJECT_CONFIG);
                        Logger.verbose(logTag, "P3 GUID: " + InsightCore.getGUID());
                        AlarmHandler.scheduleForLibrary(this.context, "p3");
                        if (!InsightCore.isInitialized()) {
                            Logger.warn(logTag, "P3 is not initialized yet");
                        } else {
                            int i3 = rotationState + 41;
                            rotationCounter = i3 % 128;
                            int i4 = i3 % 2;
                            Logger.info(logTag, "P3 is initialized!");
                            // Each service is switched on only if it currently reports off, so
                            // repeated calls leave already running services alone.
                            if (!InsightCore.getConnectivityTestEnabled()) {
                                int i5 = rotationCounter + 81;
                                rotationState = i5 % 128;
                                int i6 = i5 % 2;
                                InsightCore.setConnectivityTestEnabled(true);
                            }
                            if (!InsightCore.getCoverageMapperServiceEnabled()) {
                                InsightCore.setCoverageMapperServiceEnabled(true);
                            }
                            if (!InsightCore.getVoiceServiceEnabled()) {
                                int i7 = rotationCounter + 37;
                                rotationState = i7 % 128;
                                int i8 = i7 % 2;
                                if (i8 == 0) {
                                    InsightCore.setVoiceServiceEnabled(false);
                                } else {
                                    InsightCore.setVoiceServiceEnabled(true);
                                }
                            }
                            if (!InsightCore.getAppUsageServiceEnabled()) {
                                InsightCore.setAppUsageServiceEnabled(true);
                            }
                            if (!InsightCore.getTrafficAnalyzerEnabled()) {
                                InsightCore.setTrafficAnalyzerEnabled(true);
                            }
                            // Wi-Fi scanning follows the ClientConfig flag in both directions: it
                            // is turned off when the flag is false and on when it is true.
                            if (!this.config.isWifiScanEnabled()) {
                                InsightCore.setWifiScanServiceEnabled(false);
                            } else {
                                int i9 = rotationCounter + 69;
                                rotationState = i9 % 128;
                                int i10 = i9 % 2;
                                if (!InsightCore.getWifiScanServiceEnabled()) {
                                    InsightCore.setWifiScanServiceEnabled(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(logTag, "P3 error " + e.getMessage());
                    }
                } else {
                    StringBuilder sb2 = new StringBuilder("P3 not initialized. Here are the conditions: isP3Enabled = ");
                    sb2.append(this.config.isP3Enabled());
                    sb2.append(", conditionsAccepted = ");
                    sb2.append(AnalyticsTracker.conditionsAccepted(this.config.getAcceptedConditions(), this.config.getP3Conditions()));
                    sb2.append(", P3 isInitialized = ");
                    sb2.append(InsightCore.isInitialized());
                    Logger.warn(logTag, sb2.toString());
                    // Only an initialised SDK is switched off; calling the setters on an
                    // uninitialised one is avoided, and the conditions are logged again instead.
                    if (InsightCore.isInitialized()) {
                        InsightCore.setConnectivityTestEnabled(false);
                        InsightCore.setCoverageMapperServiceEnabled(false);
                        InsightCore.setVoiceServiceEnabled(false);
                        InsightCore.setAppUsageServiceEnabled(false);
                        InsightCore.setTrafficAnalyzerEnabled(false);
                        InsightCore.setWifiScanServiceEnabled(false);
                        Logger.info(logTag, "Deactivating P3");
                    } else {
                        StringBuilder sb3 = new StringBuilder("P3 not initialized. Here are the conditions: isP3Enabled = ");
                        sb3.append(this.config.isP3Enabled());
                        sb3.append(", conditionsAccepted = ");
                        sb3.append(AnalyticsTracker.conditionsAccepted(this.config.getAcceptedConditions(), this.config.getP3Conditions()));
                        sb3.append(", P3 isInitialized = ");
                        sb3.append(InsightCore.isInitialized());
                        Logger.warn(logTag, sb3.toString());
                    }
                }
                StringBuilder sb4 = new StringBuilder("runTutela: AcceptedConditions = ");
                sb4.append(this.config.getAcceptedConditions());
                sb4.append(", getTutelaConditions = ");
                sb4.append(this.config.getTutelaConditions());
                Logger.info(logTag, sb4.toString());
                String str7 = logTag;
                StringBuilder sb5 = new StringBuilder("runTutela: targetSdkVersion <= 28: ");
                boolean z;
                // This value only feeds the log line; the same targetSdkVersion check is applied
                // again when tutelaAllowed is computed.
                if (this.context.getApplicationContext().getApplicationInfo().targetSdkVersion > 28) {
                    z = false;
                } else {
                    int i11 = rotationState + 93;
                    rotationCounter = i11 % 128;
                    int i12 = i11 % 2;
                    z = true;
                }
                Logger.info(str7, sb5.append(z).toString());
                Logger.info(logTag, "runTutela: isTutelaEnabled = " + this.config.isTutelaEnabled());
                boolean tutelaAllowed = false;
                if (this.config.isTutelaEnabled()) {
                    int i13 = rotationState + 9;
                    rotationCounter = i13 % 128;
                    int i14 = i13 % 2;
                    // Tutela is allowed only when it is enabled, its conditions are accepted, the
                    // device runs API 17 or higher, and the app targets API 28 or lower. For
                    // example, an app with targetSdkVersion 29 never initialises Tutela, even with
                    // consent.
                    if (AnalyticsTracker.conditionsAccepted(this.config.getAcceptedConditions(), this.config.getTutelaConditions())
                            && Build.VERSION.SDK_INT >= 17) {
                        int i15 = rotationState + 57;
                        rotationCounter = i15 % 128;
                        int i16 = i15 % 2;
                        tutelaAllowed = this.context.getApplicationContext().getApplicationInfo().targetSdkVersion <= 28;
                    }
                }
                if (tutelaAllowed) {
                    // Initialisation runs only when the SDK object exists and its service is not
                    // already active; otherwise "Tutela is running..." is logged and no receiver
                    // is registered.
                    if (SDKFactory.getTheSDK() != null && !SDKFactory.getTheSDK().isAnaServiceActive(this.context)) {
                        SDKFactory.getTheSDK();
                        IntentFilter intentFilter = new IntentFilter("SdkDeploymentKeyBroadcast");
                        // The receiver is registered before initializeWithApiKey so that the
                        // deployment-key broadcast triggered by initialisation is not missed.
                        SDKFactory.getTheSDK().registerReceiver(this.context, this.aaidReceiver, intentFilter);
                        try {
                            // The API key comes from decodeString and is interned before being
                            // passed with the application context.
                            SDKFactory.getTheSDK().initializeWithApiKey(decodeString(new int[]{-1263991568, 1924178085,
                                    -835466370, 1175088621, 1337940740, 332348815, -700416970, -543696663, 1429507437,
                                    -1584724639, 55176161, -1732702064, 923821927, -1095847870}).intern(),
                                    this.context.getApplicationContext());
                            Logger.info(logTag, "Tutela is initialized!");
                            int i19 = rotationCounter + 37;
                            rotationState = i19 % 128;
                            int i20 = i19 % 2;
                        } catch (Exception e2) {
                            Logger.error(logTag, "Tutela error " + e2.getMessage());
                        }
                    } else {
                        Logger.info(logTag, "Tutela is running...");
                    }
                    // The "tu" alarm is scheduled in both allowed branches, whether Tutela was
                    // just initialised or was already running.
                    AlarmHandler.scheduleForLibrary(this.context, "tu");
                } else {
                    StringBuilder sb6 = new StringBuilder("Tutela not initialized. Here are the conditions: isTutelaEnabled = ");
                    sb6.append(this.config.isTutelaEnabled());
                    sb6.append(", conditionsAccepted = ");
                    sb6.append(AnalyticsTracker.conditionsAccepted(this.config.getAcceptedConditions(), this.config.getTutelaConditions()));
                    sb6.append(", Build SDK ");
                    sb6.append(Build.VERSION.SDK_INT);
                    sb6.append(" is < 17");
                    Logger.warn(logTag, sb6.toString());
                    if (SDKFactory.getTheSDK() != null) {
                        int i21 = rotationCounter + 59;
                        rotationState = i21 % 128;
                        int i22 = i21 % 2;
                        // Only an active service is stopped, so the "deactivated" warning appears
                        // just when something was actually running.
                        if (SDKFactory.getTheSDK().isAnaServiceActive(this.context)) {
                            SDKFactory.getTheSDK().stopAnaService();
                            Logger.warn(logTag, "Tutela is deactivated!");
                        }
                    }
                }
                // Runs on every matching-host call, whether the libraries were enabled or disabled
                // above.
                AlarmScheduler.schedule(context2);
            }
            // Runs for every caller regardless of host; runTenjin applies its own enable, consent
            // and run-once gates.
            runTenjin();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Writes the given consent state for every listed library. State 1 is never overwritten once
     * stored, so it stays fixed, while states outside the accepted set are logged and skipped.
     */
    public static void setEulaAndPPState(Context context2, int state) {
        int i2 = rotationState + 61;
        rotationCounter = i2 % 128;
        String[] strArr = libraryNames;
        int length = strArr.length;
        int i3;
        if (i2 % 2 == 0) {
            i3 = 0;
        } else {
            i3 = 1;
        }
        int i4 = rotationState + 11;
        rotationCounter = i4 % 128;
        int i5 = i4 % 2;
        for (; i3 < length; i3++) {
            String str = strArr[i3];
            if (state != 0 && state != 1) {
                int i6 = rotationState + 1;
                rotationCounter = i6 % 128;
                if ((i6 % 2 != 0 ? state != 4 : state != 2) && state != 3) {
                    Logger.error(logTag, "setEulaAndPPState: Not a valid value.");
                    continue;
                }
            }
            // A library whose stored state is already 1 is skipped; any other stored value,
            // including the default 0 for a missing key, is replaced.
            if (context2.getSharedPreferences("third_party_prefs", 0).getInt("LS".concat(String.valueOf(str)), 0) != 1) {
                // apply() writes asynchronously, so a read straight after this call sees the new
                // value in memory even before it reaches disk.
                context2.getSharedPreferences("third_party_prefs", 0).edit().putInt("LS".concat(String.valueOf(str)), state).apply();
            }
        }
    }

    // Decodes an obfuscated string from the given encrypted blocks.
    private static String decodeString(int[] iArr) {
        // Works on pairs of input ints: each int is split into its high and low 16 bits, giving
        // four chars that transformBlock processes together with the cloned key table.
        char[] cArr = new char[4];
        char[] cArr2 = new char[28];
        int[] iArr2 = keyTable.clone();
        int i = 0;
        // Fourteen input ints give seven blocks of four chars, filling all 28 output slots, since
        // the write offset i << 1 advances by 4 as i advances by 2.
        while (i < 14) {
            int i2 = rotationCounter + 69;
            rotationState = i2 % 128;
            int i3 = i2 % 2;
            cArr[0] = (char) (iArr[i] >> 16);
            cArr[1] = (char) iArr[i];
            int i4 = i + 1;
            cArr[2] = (char) (iArr[i4] >> 16);
            cArr[3] = (char) iArr[i4];
            StringCipher.transformBlock(cArr, iArr2, false);
            int i5 = i << 1;
            cArr2[i5] = cArr[0];
            cArr2[i5 + 1] = cArr[1];
            cArr2[i5 + 2] = cArr[2];
            cArr2[i5 + 3] = cArr[3];
            i += 2;
            int i6 = rotationState + 45;
            rotationCounter = i6 % 128;
            int i7 = i6 % 2;
        }
        // Only the first 26 of the 28 decoded chars form the result; the last two are dropped.
        return new String(cArr2, 0, 26);
    }

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeBytes(short s, byte b, short s2) {
        // Builds a byte string whose length is 23 - b * 9. It starts from s * 6 + 97, reads the
        // table from index 25 - s2 * 22 onwards, and derives each following byte from the previous
        // one.
        int i2 = rotationState + 27;
        rotationCounter = i2 % 128;
        int i3 = i2 % 2;
        byte[] bArr = encodedBytes;
        int i4 = 25 - s2 * 22;
        int i5 = s * 6 + 97;
        int length = 23 - b * 9;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        int i6;
        if (bArr != null) {
            i6 = 0;
        } else {
            int i7 = rotationCounter + 27;
            rotationState = i7 % 128;
            int i8 = i7 % 2;
            i6 = 0;
            i5 = i5 + -last - 8;
        }
        while (true) {
            i4++;
            // Each output byte is the running value; the next value subtracts the next table byte
            // plus 8, so every byte depends on all the earlier ones.
            bArr2[i6] = (byte) i5;
            if (i6 == last) {
                // Uses the deprecated String(byte[], int hibyte) constructor, so each byte becomes
                // one char with 0 as its high byte.
                return new String(bArr2, 0);
            }
            byte b1 = bArr[i4];
            i6++;
            i5 = i5 + -b1 - 8;
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without declaring it. The cast to T is erased
     * at runtime, and the RuntimeException return type only lets callers write throw
     * sneakyThrow(...) so the compiler sees the method end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Event kinds accepted by sendTenjinEvent; each maps to a fixed Tenjin event name there.
     */
    public enum TrackingEvent {
        IMPRESSION,
        FIRST_AFTERCALL
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
