/*
 * Setup wizard screen that sets the home country and the popup and notification switches, then
 * leads on to the home or settings screen. On API 23+, onCreate turns ENABLE_POPUP off when
 * drawing over apps is not allowed. onResume and onActivityResult refresh overlayState, which
 * onToggleRequested uses to refuse turning popups on without the permission. Before the wizard is
 * completed, spinner countries are saved at once; afterwards they are saved only when the
 * confirmation dialog is accepted. The continue button marks the wizard completed on first use and
 * opens settings afterwards.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.app.CallNotifier;
import and.p2l.lib.app.ServiceExecutePendingTasks;
import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.provider.BlockedNumberManager;
import and.p2l.lib.resolve.EntryResolver;
import and.p2l.lib.ui.SettingsActivity;
import com.albevex.base.ui.BaseFragment;
import com.albevex.base.ui.toggle.SwitchRow;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.NotificationManager2;
import com.albevex.core.util.ServiceLauncher;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import and.p2l.lib.ui.OverlayPermissionCheck;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class WizardFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, SwitchRow.Listener {
    ViewGroup rootView;
    Button continueButton;
    SwitchRow callPermissionSwitch;
    SwitchRow notificationsSwitch;
    SwitchRow popupSwitch;
    TextView numberPrefix;
    /**
     * Shared by refreshOverlayState, onToggleRequested and onActivityResult; it reads false until
     * the first refresh in onResume.
     */
    OverlayState overlayState = new OverlayState();
    /**
     * previousCountry is the saved HOME_COUNTRY and selectedCountry is the spinner's choice. Both
     * are set in onItemSelected and read later by countryDialogListener.
     */
    private String previousCountry, selectedCountry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasOverlayPermission = android.provider.Settings.canDrawOverlays(getActivity());
            if (!hasOverlayPermission) {
                // Runs before onCreateView builds the popup switch bound to ENABLE_POPUP, so the
                // stored value already reflects the missing permission.
                AppSettings.getInstance().putBoolean("ENABLE_POPUP", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_settings_main, null);
        rootView = view;
        continueButton = (Button) view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);

        // Each SwitchRow is bound to its setting key and reports back to this fragment through
        // onToggleRequested and onToggled.
        popupSwitch = new SwitchRow(view.findViewById(R.id.popups), this, R.id.popups, R.string.setting_desc_popups, "ENABLE_POPUP");
        notificationsSwitch= new SwitchRow(view.findViewById(R.id.notifications), this,R.id.notifications,R.string.setting_desc_notifications, "NOTIFICATIONS");
        numberPrefix = (TextView) view.findViewById(R.id.number_prefix);
        SearchFragment.setupCountrySpinner(getActivity(), this, view.findViewById(R.id.country));

        //if already completed, relabel the button and hide title and description
        if (AppSettings.getInstance().getBoolean("HELP_WIZARD_COMPLETED")) {
            // On later visits the button reads as advanced settings, to match onClick, which then
            // opens SettingsActivity.
            continueButton.setText(R.string.btn_settings_advanced);
            view.findViewById(R.id.title).setVisibility(View.GONE);
            view.findViewById(R.id.desc).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.title).setVisibility(View.VISIBLE);
            view.findViewById(R.id.desc).setVisibility(View.VISIBLE);
        }

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        // Overlay state is refreshed each time the wizard shows, so the popup switch sees the
        // current permission.
        refreshOverlayState();
    }

    // refreshes whether drawing over apps is allowed
    private void refreshOverlayState() {
        // Starts granted, so API levels below 23 count as permitted.
        overlayState.granted = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasOverlayPermission = hasOverlayPermission(getActivity());
            overlayState.granted = hasOverlayPermission;
        }
    }

    /**
     * Check whether it's possible to draw over apps on Android 23+
     *
     * @param context we need the activity
     * @return true if it is possible to draw over apps
     */
    private static boolean hasOverlayPermission(Context context) {
        // Below API 23 there is no such permission to check; from O_MR1 on, canDrawOverlays alone
        // decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) return Settings.canDrawOverlays(context);
        // On API 23 to 26, a false answer from canDrawOverlays is checked again by adding a probe
        // view.
        if (Settings.canDrawOverlays(context)) return true;
        try {
            // If getSystemService is null in rare instance, this can cause fatality
            WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (mgr == null)
                return false;

            // TYPE_APPLICATION_OVERLAY is used on API 26 and TYPE_SYSTEM_ALERT on 23 to 25.
            final int TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            View viewToAdd = new View(context);
            // A zero-size transparent window that takes no focus or touches is added and removed
            // at once. If the window manager accepts it, drawing is possible; any exception counts
            // as no permission.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, TYPE, WindowManager.LayoutParams
                    .FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
            viewToAdd.setLayoutParams(params);
            mgr.addView(viewToAdd, params);
            mgr.removeView(viewToAdd);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public final void onToggled(SwitchRow setting, boolean enabled) {
        if (setting == popupSwitch) {
        } else if (setting == callPermissionSwitch) {
        } else if (setting == notificationsSwitch) {
            // Turning notifications on shows the last call notification only when
            // NOTIFICATIONS_ALWAYS is set; turning them off cancels it.
            if (enabled) {
                if (AppSettings.getInstance().getBoolean("NOTIFICATIONS_ALWAYS")) {
                    ((CallNotifier) AppUtils.notifier).showLastCallNotification(true);
                }
            } else {
                NotificationManager2.getInstance().cancelNotification();
            }
        }
    }

    @Override
    public final boolean onToggleRequested(SwitchRow setting, boolean enabled) {
        // Turning any switch off is always allowed; only turning one on is checked.
        if (enabled) {
            if (setting == popupSwitch) {
                if (!overlayState.granted) {
                    // Request permission to draw over apps on Android 23+
                    OverlayPermissionCheck.INSTANCE.checkOverlayPermission(getActivity());
                    Toast.makeText(getActivity(), "Permit drawing over apps to enable this setting", Toast.LENGTH_SHORT).show();
                    // SwitchRow leaves a refused switch as flipped; it goes back until permitted.
                    setting.switchView.setChecked(false);
                }
                // The popup switch may turn on only when the last refresh found the permission;
                // otherwise the permission flow starts and a toast says why.
                return overlayState.granted;
            } else if (setting == callPermissionSwitch) {
                // Only permissions not yet granted are requested, with ANSWER_PHONE_CALLS checked
                // on API 28+ only. They go out under request code 777, and nothing is requested
                // when all are held.
                List<String> perms = new ArrayList<>();
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    perms.add(Manifest.permission.CALL_PHONE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
                        perms.add(Manifest.permission.ANSWER_PHONE_CALLS);
                    }
                }
                if (perms.size() > 0) {
                    String[] permissionArray = perms.toArray(new String[perms.size()]);
                    ActivityCompat.requestPermissions(getActivity(), permissionArray, 777);
                }
            }
        }
        // The toggle is allowed even while requested call permissions are still pending.
        return true;
    }

    DialogInterface.OnClickListener countryDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Reached only after the wizard was completed; the choice is saved first, then
                    // the registry is updated.
                    AppSettings.getInstance().save("HOME_COUNTRY", selectedCountry, 4);
                    //reload the country registry
                    CountryRegistry.getInstance().setHomeIso2(selectedCountry);
                    CountryRegistry.getInstance().homeIso2 = selectedCountry;

                    // If the value where switching between US and CA, we don't want to prompt the user to delete all numbers.
                    if (("us".equals(previousCountry) && "ca".equals(selectedCountry))
                            || ("us".equals(selectedCountry) && "ca".equals(previousCountry))) {
                        // A US/CA switch stops here: the country is saved but resolved data is
                        // kept.
                        break;
                    }

                    // Any other change resets resolved data in the same order as the settings
                    // screen. Caches are cleared, blocked numbers are reinserted, HomeActivity is
                    // flagged to restart, pending tasks are started with skipCheckLastSyncTime,
                    // and the activity is closed.
                    CountryRegistry.getInstance().setHomeIso2(selectedCountry);
                    EntryResolver.getInstance().clearCache();
                    ContactCache.clearGroups();

                    BlockedNumberManager.getInstance().reinsertAll();

                    HomeActivity.sRestartRequired = true;

                    ServiceLauncher.startService(AppUtils.appContext, ServiceExecutePendingTasks.class, "skipCheckLastSyncTime", Boolean.TRUE);

                    getActivity().finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE: //reset the spinner to the relevant country
                    // HOME_COUNTRY was not saved, so the spinner is rebuilt with the same setup
                    // that onCreateView uses. Dismissing the dialog also lands here through the
                    // cancel listener.
                    SearchFragment.setupCountrySpinner(getActivity(), WizardFragment.this, rootView.findViewById(R.id.country));
                    break;
            }
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String country = (String) parent.getItemAtPosition(position);
        // The spinner lists country names; isoByCountryName maps the chosen name to its ISO code,
        // which is then compared with the saved HOME_COUNTRY.
        selectedCountry = CountryRegistry.getInstance().isoByCountryName.get(country);
        previousCountry = AppSettings.getInstance().getString("HOME_COUNTRY");
        // Selecting the saved country again does nothing.
        if (!previousCountry.equals(selectedCountry)) {//value has changed!
            if (AppSettings.getInstance().getBoolean("HELP_WIZARD_COMPLETED")) {
                // Once the wizard is completed, a change needs confirmation. OK and cancel go to
                // countryDialogListener, and dismissing the dialog is routed to its negative
                // branch.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.dialog_confirm_country_change_desc)
                        .setTitle(R.string.dialog_confirm_country_change_title)
                        .setCancelable(true)
                        .setNegativeButton(android.R.string.cancel, countryDialogListener)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                countryDialogListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        })
                        .setPositiveButton(android.R.string.ok, countryDialogListener)
                        .show();
            } else {
                // Before completion the choice is saved and applied at once, with no dialog and no
                // cache reset.
                AppSettings.getInstance().save("HOME_COUNTRY", selectedCountry, 4);
                //reload the country registry
                CountryRegistry.getInstance().setHomeIso2(selectedCountry);
                CountryRegistry.getInstance().homeIso2 = selectedCountry;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            // First press marks the wizard completed, opens HomeActivity and finishes this
            // activity. Later presses open SettingsActivity with type "main".
            if (!AppSettings.getInstance().getBoolean("HELP_WIZARD_COMPLETED")) {
                AppSettings.getInstance().putBoolean("HELP_WIZARD_COMPLETED", true);
                //proceed to main screen
                Intent proceedIntent = new Intent(getActivity(), HomeActivity.class);
                startActivity(proceedIntent);
                getActivity().finish();
            } else {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                intent.putExtra("type", "main");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code. The overlay permission is re-read, and both the popup switch
        // and ENABLE_POPUP are set to match; for example, both turn off when the user returns
        // without granting it.
        refreshOverlayState();
        popupSwitch.switchView.setChecked(overlayState.granted);
        AppSettings.getInstance().putBoolean("ENABLE_POPUP", overlayState.granted);
    }

    /**
     * granted holds the last checked overlay permission.
     */
    public static final class OverlayState {
        public boolean granted;
    }

}
