/*
 * Wraps the Calldorado SDK behind a remote-config switch. It starts the SDK with a custom
 * aftercall view and turns on all SDK settings when none are on yet. It also registers a
 * re-engagement field whose link carries a location symbol. getLocationName reads that symbol back
 * from such a link.
 */
package and.p2l.lib.ui.helper.calldorado;

import and.p2l.lib.app.RemoteConfigSettings;
import and.p2l.lib.resolve.EntryResolver;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.views.reengagement.ReEngagementField;
import com.calldorado.data.Setting;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public final class CalldoradoHelper {
    /**
     * Used as the re-engagement field name and the link host, and matched by
     * DynamicReEngagementReceiver. getLocationName compares against the same text as a literal, so
     * both must change together.
     */
    public static String locationHost = "and.p2l.location";


    /**
     * Returns true when there is no config instance or the key has no value. Otherwise it returns
     * true only for exactly "true": the comparison is case-sensitive, so "TRUE" yields false.
     */
    public static boolean isEnabled() {
        if(RemoteConfigSettings.instance != null){
            String val = RemoteConfigSettings.instance.getString("enableCallDorado");
            if(val != null)
                return val.equals("true");
        }
        return true;
    }

    public static void startCalldorado(Activity activity, Bundle savedInstanceState) {
        if (isEnabled()) {
            // Any exception from starting the SDK or setting the custom view is printed and
            // swallowed, so the caller's activity setup continues.
            try {
                Calldorado.start(activity, savedInstanceState);
                CalldoradoApplication.getInstance(activity).setPrimaryCustomView(new AftercallCustomView(activity.getApplicationContext()));
                applySettings(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void applySettings(Context ctx) {
        Setting setting = Calldorado.getSettings(ctx);
        if(setting != null) {
            if (setting.wic || setting.wicInContacts) {
                setting.isCompletedCallInContacts();
            }
        }
    }

    public static void enableAllDefaults(Context ctx) {
        Setting setting = Calldorado.getSettings(ctx);
        if(setting != null) {
            // Every flag is read; all settings are switched on only when none is on yet
            if (!(setting.wic |
                    setting.wicInContacts |
                    setting.redial |
                    setting.redialInContacts |
                    setting.missedCall |
                    setting.missedCallInContacts |
                    setting.completedCall |
                    setting.isCompletedCallInContacts() |
                    setting.unknownCaller |
                    setting.locationEnabled))
                Calldorado.setSettings(ctx, true, true, true, true, true, true, true, true);
        }
    }

    public static void showReEngagement(Context ctx, String symbol) {
        // The flag is reset on every call, before the enabled check, so it is cleared even when
        // the SDK is disabled.
        DynamicReEngagementReceiver.reEngagementClicked = false;
        if (isEnabled()) {
            applySettings(ctx);
            // With a null symbol, settings are still applied, but no field is set and no event is
            // logged.
            if (symbol == null)
                return;
            String name = EntryResolver.getInstance().resolve(symbol).getLocation();
            if (name == null || name.isEmpty()) {
                // Fallback label used when the resolver gives no location name.
                name = "Go to App";
            }

            Calldorado.setReEngagementField(ctx, new ReEngagementField(locationHost, "re-engagement://" + locationHost + "/" + symbol, name));
            Answers.getInstance().logCustom(new CustomEvent("Calldorado").putCustomAttribute("reEngagementFieldLocation", "Shown"));
        }
    }

    //   check location
    public static String getLocationName(Uri uri) {
        // Only the last path segment is returned, and only for the location host. Null URIs and
        // other hosts give null.
        if (uri != null) {
            String host = uri.getHost();
            String name = uri.getLastPathSegment();
            if ("and.p2l.location".equals(host)) {
                return name;
            }
        }

        return null;
    }
}
