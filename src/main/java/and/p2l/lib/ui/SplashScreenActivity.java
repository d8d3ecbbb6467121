/*
 * Decides which screen follows the splash and opens it. loadInBackground fills a LaunchParams made
 * by createResult with the target activity, string extras and a delay flag. Launches that carry a
 * reEngagementPhoneNumber extra go straight to the call entry screen. Other launches go to the
 * first unmet step among EULA, privacy policy and permissions, help wizard, and home. showResult
 * turns that result into an Intent, starts it either at once or after one second, and finishes the
 * splash. getThemeStyle maps the stored theme to one of three fullscreen styles without an action
 * bar.
 */
package and.p2l.lib.ui;

import and.p2l.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import and.callerid.lib.ui.BaseTemplateActivity;
import and.callerid.lib.ui.CallEntryActivity;
import and.callerid.lib.ui.EulaActivity;
import and.callerid.lib.ui.HomeActivity;
import and.p2l.lib.ui.helper.ThemeManager;

import com.calldorado.Calldorado;

import com.albevex.base.ui.ListController;
import com.albevex.base.ui.UiLoadTask;
import com.albevex.core.util.AppSettings;
import com.albevex.libs.resolvenumbers.PhoneNumberUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashScreenActivity extends BaseTemplateActivity
{
	public SplashScreenActivity()
	{
		isDefaultEnabled = false;
	}

	/**
	 * Carries data from loadInBackground to showResult. Every entry in extras becomes a string
	 * extra on the launch Intent.
	 */
	public static final class LaunchParams extends UiLoadTask.UiResult
	{
		public LaunchParams(UiLoadTask.UiData result)
		{
			super(result);
		}

		public Class activityClass;
		public final HashMap<String, String> extras = new HashMap<>();
		public boolean delayed = false;
	}

	/**
	 * Checks conditions in a fixed order and returns the screen for the first one not met. For
	 * example, with the EULA accepted, the privacy policy accepted and the permissions granted but
	 * HELP_WIZARD_COMPLETED false, it returns SettingsMainActivity. Every branch assigns a class,
	 * so the result is never null.
	 */
	public static Class getNextActivity(Activity activity)
	{
		Class activityClass = null;
		int eula = 0;

		HashMap<Calldorado.Condition, Boolean> hashMap =
				Calldorado.getAcceptedConditions(activity);

		// A missing EULA entry counts as not accepted. If the lookup throws, the trace is printed,
		// eula stays 0 and the checks move on to privacy.
		try
		{
			Calldorado.Condition condition = Calldorado.Condition.EULA;

			if (!hashMap.containsKey(condition)
					|| !hashMap.get(condition))
			{
				eula = 1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (eula != 0)
		{
			activityClass = EulaActivity.class;
		}
		else if (!AppSettings.getInstance().getBoolean("ACCEPTED_PRIVACY_POLICY")
				|| !PermissionsP2LActivity.hasRequiredPermissions(activity))
		{
			activityClass = PermissionsP2LActivity.class;
		} else if (!AppSettings.getInstance().getBoolean("HELP_WIZARD_COMPLETED")) {
			activityClass = SettingsMainActivity.class;
		}
		else
		{
			activityClass = HomeActivity.class;
		}

		return activityClass;
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.activity_splash;
	}

	public final boolean isFullScreen()
	{
		return true;
	}

	@Override
	public final int getThemeStyle()
	{
		String userInterfaceTheme = AppSettings.getInstance().getString("THEME");
		int[] themeIds = ThemeManager.themeStyles;
		// Index of the stored theme name, falling back to the first theme
		int themeIndex = 0;
		// Searches the first five stored theme names; when none matches, themeIndex stays 0.
		for (int i = 0; i < 5; i++)
		{
			if (ThemeManager.themeNames[i].equals(userInterfaceTheme))
			{
				themeIndex = i;
				break;
			}
		}
		int transparentThemeId = themeIds[themeIndex];
		// Theme2 and Theme4 map to the dark fullscreen style and Theme3 to the Tosca one; every
		// other style maps to the light one.
		return transparentThemeId == R.style.Theme_P2L_Theme2
				|| transparentThemeId == R.style.Theme_P2L_Theme4
				? R.style.Theme_AppCompat_Dark_NoActionBar_FullScreen
				: transparentThemeId == R.style.Theme_P2L_Theme3
				? R.style.Theme_AppCompat_Tosca_NoActionBar_FullScreen
				: R.style.Theme_AppCompat_Light_NoActionBar_FullScreen;
	}

	@Override
	public final ListController createListController()
	{
		// The splash shows only its layout and has no list.
		return null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public final UiLoadTask.UiResult createResult()
	{
		// loadInBackground and showResult cast their state to LaunchParams, which relies on this
		// override.
		return new LaunchParams(hostData);
	}

	@Override
	public final void loadInBackground(UiLoadTask.UiData event, UiLoadTask.UiResult state)
	{
		super.loadInBackground(event, state);
		LaunchParams launchParams = (LaunchParams) state;
		String reEngagementPhoneNumber = null;
		// extras is null when the activity was started without any extras; in that case the normal
		// launch path is taken.
		if (extras != null) {
			reEngagementPhoneNumber
					= extras.getString("reEngagementPhoneNumber");
		}
		if (reEngagementPhoneNumber != null)
		{
			String caller = reEngagementPhoneNumber;
			JSONObject o = null;
			String callerName;
			// An invalid number is stored as "Unknown" inside the JSON entry, while EXTRA_TITLE
			// still gets the raw number.
			if (!PhoneNumberUtils2.isValidNumber(reEngagementPhoneNumber))
			{
				callerName = "Unknown";
			}
			else
			{
				callerName = caller;
			}
			try
			{
				// Builds a call entry with time -1, type 0 and duration "0" for CallEntryActivity.
				// All three puts below write into the same launchParams.extras map.
				o = new JSONObject();
				o.put("mPhoneNumber", callerName);
				o.put("mCallerTime", -1L);
				o.put("mCallType", 0);
				o.put("mDuration", "0");
				String callentryobjectValue = o.toString();
				HashMap<String, String> callentryobject = launchParams.extras;
				callentryobject.put("CallEntryObject", callentryobjectValue);
				HashMap<String, String> callentryobjectNumber
						= launchParams.extras;
				callentryobjectNumber
						.put(Intent.EXTRA_TITLE, caller);
				HashMap<String, String> locatedFrom1 = launchParams.extras;
				locatedFrom1.put("reEngagementFieldLocation", "yes");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// Re-engagement launches skip the one-second splash delay.
			launchParams.delayed = false;
			launchParams.activityClass = CallEntryActivity.class;
		}
		else
		{
			Class activityClass = getNextActivity(this);
			launchParams.activityClass = activityClass;
			// On a normal launch the splash stays visible for one second before the next screen
			// opens.
			launchParams.delayed = true;
		}
	}

	@Override
	public final void showResult(final UiLoadTask.UiResult tabState)
	{
		synchronized (this)
		{
		}
		final LaunchParams launchParams = (LaunchParams) tabState;
		// When activityClass is null, nothing is started and the splash stays open.
		if (launchParams.activityClass != null)
		{
			final Intent launchIntent = new Intent(this, launchParams.activityClass);
			final HashMap<String, String> extras = launchParams.extras;
			if (extras != null)
			{
				for (Map.Entry<String, String> e : extras.entrySet())
				{
					launchIntent.putExtra(e.getKey(), e.getValue());
				}
			}
			// The Handler is bound to the calling thread's looper. Both the start and finish run
			// after 1000 ms.
			if (launchParams.delayed)
			{
				(new Handler()).postDelayed
						(
								new Runnable()
								{
									@Override
									public void run()
									{
										startActivity(launchIntent);
										finish();
									}
								},
								1000
						);
			}
			else
			{
				startActivity(launchIntent);
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish();
			}
		}
	}
}
