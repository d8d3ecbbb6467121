package com.albevex.core.libs.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import androidx.fragment.app.Fragment;

/**
 * Whether this app is the default SMS app, which it must be to block SMS; and the system prompt
 * that makes it the default (result under request code 0).
 */
public final class DefaultSmsApp {
    private static final DefaultSmsApp instance = new DefaultSmsApp();

    public Context context;
    public String packageName;
    private boolean isDefault;

    public static DefaultSmsApp getInstance() {
        return instance;
    }

    public boolean isDefaultSmsApp() {
        return isDefault;
    }

    /**
     * Reads again which app the system holds as default, e.g. after the user changed it.
     */
    public void refresh() {
        isDefault = context != null && packageName != null
                && packageName.equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    public static void ensureDefault() {
        instance.refresh();
    }

    public void requestDefault(Activity activity) {
        activity.startActivityForResult(changeDefaultIntent(), 0);
    }

    public void requestDefault(Fragment fragment) {
        fragment.startActivityForResult(changeDefaultIntent(), 0);
    }

    private Intent changeDefaultIntent() {
        return new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
    }

    private DefaultSmsApp() {
    }
}
