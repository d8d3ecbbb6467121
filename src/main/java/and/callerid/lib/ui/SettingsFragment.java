/*
 * Builds one settings screen, chosen by the hosting activity's "type" extra, and keeps it in step
 * with app state. onCreatePreferences inflates the screen and wires listeners, and onResume shows
 * or hides entries by overlay permission and feature flags. onPreferenceChange vets a change
 * before it is saved, and onSharedPreferenceChanged applies a saved change while the fragment is
 * resumed. Entries are looked up inside their category, so calls for keys that a given screen
 * lacks do nothing. Hidden entries are parked in deferredPreferences so a later resume can put
 * them back.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.app.CallNotifier;
import and.p2l.lib.app.ServiceExecutePendingTasks;
import and.p2l.lib.blocking.ContactCache;
import and.carrier.lib.lookup.CallUtils;
import and.p2l.lib.provider.BlockedNumberManager;
import and.p2l.lib.resolve.EntryResolver;
import and.p2l.lib.resolve.UpdateManager;
import and.p2l.lib.ui.helper.ThemeManager;
import and.p2l.lib.ui.helper.calldorado.CalldoradoHelper;
import com.albevex.base.ui.widget.FontManager;
import com.albevex.core.CoreApplication;
import com.albevex.core.libs.sms.DefaultSmsApp;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.NotificationManager2;
import com.albevex.core.util.ServiceLauncher;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import and.p2l.lib.ui.OverlayPermissionCheck;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import java.util.HashMap;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Removed preferences, keyed by preference key only, so one key must not be hidden from two
     * categories. togglePreferenceInCategory fills this map when it removes an entry and reads it
     * when it re-adds one.
     */
    private final HashMap<String, Preference> deferredPreferences = new HashMap<>(5, 1);
    /**
     * Set by onPreferenceChange for HOME_COUNTRY and read in onSharedPreferenceChanged. True marks
     * a US/CA switch that is saved at once without clearing resolved data; false means the saved
     * change must trigger the full reset.
     */
    private boolean homeCountryChanged = false;
    /**
     * Country picked in the HOME_COUNTRY list but held back until the confirmation dialog's OK
     * button writes it.
     */
    private String pendingHomeCountry;


    DialogInterface.OnClickListener countryResetListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Only OK writes the value; cancel leaves HOME_COUNTRY as it was, because
                // onPreferenceChange already returned false. The written value then reaches
                // onSharedPreferenceChanged with homeCountryChanged false, which performs the
                // reset.
                case DialogInterface.BUTTON_POSITIVE:
                    ((ListPreference) SettingsFragment.this.findPreference("HOME_COUNTRY")).setValue(SettingsFragment.this.pendingHomeCountry);
                    break;
            }
        }
    };


    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        String screenType = getActivity().getIntent().getStringExtra("type");
        int resId;
        // An unknown type, for example "main", falls back to the main screen.
        if (screenType.equals("settings_main"))
            resId = R.xml.settings_main;
        else if (screenType.equals("settings_application"))
            resId = R.xml.settings_application;
        else if (screenType.equals("settings_display"))
            resId = R.xml.settings_display;
        else if (screenType.equals("settings_popups"))
            resId = R.xml.settings_popups;
        else if (screenType.equals("settings_notifications"))
            resId = R.xml.settings_notifications;
        else if (screenType.equals("settings_after_call"))
            resId = R.xml.settings_after_call;
        else
            resId = R.xml.settings_main;
        // inflate the screen and attach it to the preference manager
        addPreferencesFromResource(resId);

        //home country
        setPreferenceEnabled("CATEGORY_APPLICATION", "HOME_COUNTRY",
                !UpdateManager.getInstance().running);
        //app theme
        setPreferenceListener("CATEGORY_APPLICATION", "THEME");
        //home country
        setPreferenceListener("CATEGORY_APPLICATION", "HOME_COUNTRY");
        // enable banner/draw over apps
        setPreferenceListener("CATEGORY_POPUP", "ENABLE_POPUP");
        //default sms app
        Preference defaultSmsApp = findPreferenceInCategory("CATEGORY_APPLICATION", "DEFAULT_SMS_APP");
        // Only screens that contain DEFAULT_SMS_APP get the click listener, which
        // onPreferenceClick handles.
        if (defaultSmsApp != null)
            defaultSmsApp.setOnPreferenceClickListener(this);

        //set main settings icons
        setMainSettingsIcon("SETTINGS_ENABLE_POPUP");
        // All six entries get the same tinted icon; keys missing from the current screen are
        // skipped inside setMainSettingsIcon.
        setMainSettingsIcon("SETTINGS_CALL_NOTIFICATIONS");
        setMainSettingsIcon("SETTINGS_APPPLICATION");
        setMainSettingsIcon("SETTINGS_POPUPS");
        setMainSettingsIcon("SETTINGS_AFTER_CALL");
        setMainSettingsIcon("SETTINGS_DISPLAY");

        //show or hide after call
        togglePreferenceInCategory("CATEGORY_MAIN", "SETTINGS_AFTER_CALL", CalldoradoHelper.isEnabled());


    }

    /**
     * Set the icon for the main settings screen
     *
     * @param prefKey The key to the preference
     */
    private void setMainSettingsIcon(String prefKey) {
        Preference p = getPreferenceScreen().findPreference(prefKey);
        if (p != null) {
            // A fresh drawable is loaded for each entry, and mutate() gives it its own state, so
            // tinting one icon does not tint other users of the same resource. SRC_ATOP keeps the
            // icon's shape and paints it in the theme's accent colour.
            Drawable icon = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ks_slider_settings);
            if (icon != null) {
                int color = CallUtils.getThemeColor(getActivity(), R.attr.colorAccent);
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                icon.mutate().setColorFilter(filter);
                p.setIcon(icon);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The change listener is attached only between onResume and onPause, so saves made while
        // the screen is paused are not acted on here.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Re-checked on each resume: HOME_COUNTRY stays disabled while UpdateManager reports an
        // update running.
        setPreferenceEnabled("CATEGORY_APPLICATION", "HOME_COUNTRY",
                !UpdateManager.getInstance().running);

        // True only on API 23+ when drawing over apps is not allowed; below 23 it stays false.
        boolean promptDrawOverlays = false;
        //show or hide banner
        if (Build.VERSION.SDK_INT >= 23) {
            promptDrawOverlays = !android.provider.Settings.canDrawOverlays(getActivity());
        }
        // A missing permission shows the SETTINGS_ENABLE_POPUP entry and hides the three popup
        // entries below. With the permission, or below API 23, it is the reverse.
        togglePreferenceInCategory("CATEGORY_MAIN", "SETTINGS_ENABLE_POPUP", promptDrawOverlays);
        // show or hide popup settings
        togglePreferenceInCategory("CATEGORY_MAIN", "SETTINGS_POPUPS", AppSettings.getInstance().getBoolean("ENABLE_POPUP"));
        // The SETTINGS_POPUPS and SETTINGS_CALL_NOTIFICATIONS entries appear only while
        // ENABLE_POPUP and NOTIFICATIONS are on.
        togglePreferenceInCategory("CATEGORY_MAIN", "SETTINGS_CALL_NOTIFICATIONS", AppSettings.getInstance().getBoolean("NOTIFICATIONS"));
        //hide not available features
        togglePreferenceInCategory("CATEGORY_POPUP", "SHOW_INCOMING_CALL", !promptDrawOverlays);
        togglePreferenceInCategory("CATEGORY_POPUP", "SHOW_OUTGOING_CALL", !promptDrawOverlays);
        togglePreferenceInCategory("CATEGORY_POPUP", "SHOW_CALL_UNKNOWN_ONLY", !promptDrawOverlays);
        //hide after call on Android 8.0
        boolean showAfterCall = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? false : CalldoradoHelper.isEnabled();
        // Runs after onCreatePreferences on every resume and keeps the CalldoradoHelper choice made there.
        // API 26 hides the entry and every other level shows it only while the helper is enabled.
        togglePreferenceInCategory("CATEGORY_MAIN", "SETTINGS_AFTER_CALL", showAfterCall);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String prefKey = preference.getKey();
        // Returning false rejects the change, so the preference keeps its saved value. Returning
        // true lets the value persist, and onSharedPreferenceChanged then applies it.
        if (prefKey.equals("THEME")) {
            final ThemeManager.ThemeChangeResult result = ThemeManager.getInstance().validateChange((String) newValue);
            ThemeManager.getInstance().showThemeMessage(getActivity(), result);
            // NO_CHANGE and REJECT block the save. Any other result saves THEME, which the
            // shared-preference listener then applies.
            return !(result == ThemeManager.ThemeChangeResult.NO_CHANGE || result == ThemeManager.ThemeChangeResult.REJECT);
        } else if (prefKey.equals("HOME_COUNTRY")) {
            String oldValue = AppSettings.getInstance().getString("HOME_COUNTRY");
            // Picking the current country again is refused without a dialog.
            if (oldValue.equals(newValue)) //value not changed, don't do anything
                return false;

            pendingHomeCountry = (String) newValue;

            // If the value where switching between US and CA, we don't want to prompt the user to delete all numbers.
            if (("us".equals(oldValue) && "ca".equals(newValue))
                    || ("us".equals(newValue) && "ca".equals(oldValue))) {
                // A US/CA switch is accepted straight away: returning true saves it, and
                // onSharedPreferenceChanged only updates the registry. For example, "us" to "ca"
                // saves at once, while "us" to "de" shows the dialog and returns false.
                homeCountryChanged = true;
            } else {
                homeCountryChanged = false;
                // Nothing is saved here; the dialog's OK button writes pendingHomeCountry through
                // countryResetListener.
                new AlertDialog.Builder(getActivity())
                        .setMessage("All resolved entries will be deleted. Phone Numbers will be resolved again with this Home Country.")
                        .setTitle("Please Note:")
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.cancel, countryResetListener)
                        .setPositiveButton(android.R.string.ok, countryResetListener)
                        .show();
            }
            return homeCountryChanged;
        } else if (prefKey.equals("ENABLE_POPUP")) {
            //request displays over apps or enabled settings, if settings is enabled
            // Without the overlay permission the change is refused and the permission screen opens;
            // with it, the change is saved.
            if (OverlayPermissionCheck.INSTANCE.isPopupDisabled(getActivity())) {
                OverlayPermissionCheck.INSTANCE.checkOverlayPermission(getActivity());
                return false;
            }
            return true;
        }
        // Keys without a rule here are always accepted.
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pm, String key) {
        // Changes to USAGE_POINTS itself are ignored and earn no point. Every other saved key adds
        // one usage point before its own handling.
        if (key.equals("USAGE_POINTS")) return;
        CoreApplication.addUsagePoints(1);

        if (key.equals("THEME")) {
            String newTheme = AppSettings.getInstance().getString("THEME");
            ThemeManager.getInstance().applyTheme(getActivity(), newTheme);
        } else if (key.equals("FONT_SIZE") || key.equals("USE_SYSTEM_FONTS")) {
            // Font changes reset FontManager and send the user home with a toast.
            FontManager.reset();
            CallUtils.showToastAndOpenHome(getActivity(), "Applying updated Font Settings..", null);
        } else if (key.equals("HIDE_PLUSONE_BUTTON")) {
            //show toast while the settings are applied
            CallUtils.showToastAndOpenHome(getActivity(), "Applying updated Settings..", null);
        } else if (key.equals("NOTIFICATIONS_ALWAYS")) {
            boolean enabled = AppSettings.getInstance().getBoolean("NOTIFICATIONS_ALWAYS");
            // Turning this on shows the last call notification straight away; turning it off
            // cancels it.
            if (enabled)
                ((CallNotifier) AppUtils.notifier).showLastCallNotification(true);
            else
                NotificationManager2.getInstance().cancelNotification();

            // NOTIFICATIONS_UNKNOWN_ONLY is greyed out while NOTIFICATIONS_ALWAYS is on and
            // enabled again when it is turned off.
            setPreferenceEnabled("CATEGORY_NOTIFICATIONS", "NOTIFICATIONS_UNKNOWN_ONLY", !enabled);
        } else if (key.equals("HOME_COUNTRY")) {
            // The registry follows every saved country, including a US/CA switch, which needs
            // nothing more.
            CountryRegistry.getInstance().setHomeIso2(AppSettings.getInstance().getString("HOME_COUNTRY"));

            // Any other country triggers a full reset. Once the registry holds the new country,
            // the resolver and contact-group caches are cleared and blocked numbers are
            // reinserted. HomeActivity is then flagged to restart, pending tasks are started with
            // skipCheckLastSyncTime set, and the hosting activity is closed.
            if (!homeCountryChanged) {
                String newCountry = AppSettings.getInstance().getString("HOME_COUNTRY");
                CountryRegistry.getInstance().setHomeIso2(newCountry);
                EntryResolver.getInstance().clearCache();
                ContactCache.clearGroups();

                BlockedNumberManager.getInstance().reinsertAll();

                HomeActivity.sRestartRequired = true;

                ServiceLauncher.startService(AppUtils.appContext, ServiceExecutePendingTasks.class, "skipCheckLastSyncTime", Boolean.TRUE);

                getActivity().finish();
            }
        }
    }

    /**
     * Sets the listener (this fragment) for a preference within a category.
     */
    private void setPreferenceListener(String categoryKey, String preferenceKey) {
        Preference preference = findPreferenceInCategory(categoryKey, preferenceKey);
        if (preference != null) {
            preference.setOnPreferenceChangeListener(this);
        }
    }

    /**
     * Enables or disables a preference within a category. If the preference is
     * not found, does nothing.
     */
    private void setPreferenceEnabled(String categoryKey, String preferenceKey, boolean enabled) {
        Preference preference = findPreferenceInCategory(categoryKey, preferenceKey);
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    /**
     * Adds or removes a preference within a category. Removed preferences are
     * kept so they can be added back later. Returns false if the preference or
     * the category could not be found.
     */
    private boolean togglePreferenceInCategory(String categoryKey, String preferenceKey, boolean add) {
        // Example: onResume hides SETTINGS_POPUPS while ENABLE_POPUP is off, which stores it in
        // deferredPreferences. On a later resume with ENABLE_POPUP on, the category lookup misses
        // it and the stored copy is added back.
        Preference preference = findPreferenceInCategory(categoryKey, preferenceKey);
        if (preference == null && add)  // need to enable; use deferred preference
            preference = deferredPreferences.get(preferenceKey);

        if (preference != null) {
            // If the category is missing, nothing changes and false is returned, even when a
            // stored preference exists.
            PreferenceCategory category = (PreferenceCategory) getPreferenceScreen().findPreference(categoryKey);
            if (category != null) {
                if (add) {
                    return category.addPreference(preference);
                } else {
                    deferredPreferences.put(preferenceKey, preference);
                    return category.removePreference(preference);
                }
            }
        }
        return false;
    }

    /**
     * Helper function to get a preference in a given category.
     */
    private Preference findPreferenceInCategory(String categoryKey, String preferenceKey) {
        // The cast assumes the key names a PreferenceCategory; the result is null when the screen
        // has no such category.
        PreferenceCategory category = (PreferenceCategory) getPreferenceScreen().findPreference(categoryKey);
        if (category != null) {
            return category.findPreference(preferenceKey);
        }
        return null;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled; other keys return false.
        if (preference.getKey().equals("DEFAULT_SMS_APP")) {
            DefaultSmsApp.getInstance().requestDefault(this);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled. ensureDefault runs whatever the result; on RESULT_OK the
        // DEFAULT_SMS_APP entry is removed and kept in deferredPreferences, and a toast confirms.
        if (requestCode == 0) {
            boolean appChanged = (resultCode == Activity.RESULT_OK);
            DefaultSmsApp.getInstance().ensureDefault();
            if (appChanged) {
                //remove the default sms option from settings
                togglePreferenceInCategory("CATEGORY_APPLICATION", "DEFAULT_SMS_APP", false);
                Toast.makeText(getActivity(), "Default SMS app changed..", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
