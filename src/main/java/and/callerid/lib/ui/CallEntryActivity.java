/*
 * Shows the call-entry list, with a recent-logs fragment below it once telephony info is ready. It
 * remembers whether the launch came from a notification, which decides whether back may offer the
 * rating dialog. On the first load, not on restored ones, it shows an interstitial if one is
 * ready. When a remote feature is on, it also records whether the launch came from a re-engagement
 * field.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.app.RemoteConfigSettings;
import and.p2l.lib.ui.helper.calldorado.DynamicReEngagementReceiver;

import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.albevex.ads.appbrain.InterstitialManager;
import com.albevex.base.ui.CursorListFragment;
import com.albevex.base.ui.HostActivity;
import com.albevex.base.ui.ListController;
import com.albevex.base.ui.UiLoadTask.UiData;
import com.albevex.base.ui.UiLoadTask;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.ui.RatingDialogActivity;

public class CallEntryActivity extends BaseTemplateActivity {

	CursorListFragment bottomFragment;
	boolean fromNotification;

	@Override
	public final ListController createListController() {
        CallEntryFragment f = new CallEntryFragment();
        return f.listController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The flag is true only when the launch extras carry "isNotification" equal to "yes".
		// Missing extras or a missing key leave it false.
		String isFromNotification = this.extras != null ? this.extras.getString("isNotification") : null;
		fromNotification = isFromNotification != null && isFromNotification.equals("yes");
        // The bottom fragment is added on first creation only and only when telephony info is
        // ready. Otherwise the field stays null.
        if (savedInstanceState == null) {
        	TelephonyInfoCollector info = TelephonyInfoCollector.getInstance();
			if (info.ready) {
        		bottomFragment = new RecentLogsFragment();
        		getSupportFragmentManager().beginTransaction().add(R.id.container_call_entry_bottom, bottomFragment).commit();
        	}
		}
    }

    @Override
    public final void onLoadFinished(UiData uiData, UiLoadTask task) {
        super.onLoadFinished(uiData, task);
        HostActivity.HostData hostData = (HostActivity.HostData) uiData;

		// A null saved state marks a fresh load, so a rotation or other restore does not show the
		// interstitial again.
		if(hostData.savedState == null) {
			InterstitialManager.INSTANCE.showIfReady(CallEntryActivity.this);

			if (RemoteConfigSettings.isFeatureEnabled("afterCallScreen1CallDorado")) {
				// The static flag is cleared on each fresh load with the feature on, then set
				// again only for a matching launch. For example, extras with
				// "reEngagementFieldLocation" = "yes" set it to true and log one custom event.
				DynamicReEngagementReceiver.reEngagementClicked = false;
				Bundle bundle = this.extras;
				if (bundle != null) {
					String isFromNotificationField = bundle.getString("reEngagementFieldLocation");
					if (isFromNotificationField != null && isFromNotificationField.equals("yes")) {
						DynamicReEngagementReceiver.reEngagementClicked = true;
						Answers.getInstance()
								.logCustom(new CustomEvent("Calldorado")
										.putCustomAttribute("reEngagementFieldLocation", "Clicked"));
					}
				}
			}

		}
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_template_content_call_entry;
    }

    @Override
    public final int getMenuResource() {
        return R.menu.filter;
    }

    @Override
    public void onBackPressed() {
        if (!closeOverlays()) {
            // Overlays take the first back press. Once none are left, a notification launch may
            // show the rating dialog if it is due, then the screen closes as usual.
            if (fromNotification) {
                RatingDialogActivity.launchIfDue(this);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
