package and.p2l.lib.ui;

import and.p2l.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.datastore.preferences.protobuf.i1_2;

import com.calldorado.Calldorado;

import prefs.Preferences;

import pages.ActivityTabs;
import pages.PageModel;
import pages.ResultState;

import base.BaseActivity;

import theme.ThemeRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashScreenActivity extends BaseActivity
{
	public SplashScreenActivity()
	{
		useDefaultSetup = false;
	}

	public static final class LaunchParams extends ResultState.Data
	{
		public LaunchParams(ResultState.Success result)
		{
			super(result);
		}

		public Class activityClass;
		public final HashMap<String, String> extras = new HashMap<>();
		public boolean delayed = false;
	}

	/**
	 * Picks the first pending onboarding step in a fixed order: EULA, then privacy policy and
	 * permissions, then the help wizard, then home. A missing EULA entry counts as not accepted.
	 */
	public static Class getNextActivity(Activity activity)
	{
		Class activityClass = null;
		int eula = 0;

		HashMap<Calldorado.Condition, Boolean> hashMap =
				Calldorado.b(activity);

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
		else if (!Preferences.instance.getBoolean("ACCEPTED_PRIVACY_POLICY")
				|| !PermissionsP2LActivity.hasRequiredPermissions(activity))
		{
			activityClass = PermissionsP2LActivity.class;
		} else if (!Preferences.instance.getBoolean("HELP_WIZARD_COMPLETED")) {
			activityClass = SettingsMainActivity.class;
		}
		else
		{
			activityClass = HomeActivity.class;
		}

		return activityClass;
	}

	@Override
	public final int getLayoutResource()
	{
		return R.layout.activity_splash;
	}

	@Override
	public final boolean isFullScreen()
	{
		return true;
	}

	@Override
	public final int getThemeResource()
	{
		String userInterfaceTheme = Preferences.instance.getString("THEME");
		int[] themeIds = ThemeRegistry.themeIds;
		// Index of the stored theme name, falling back to the first theme
		int themeIndex = 0;
		// Assumes themeNames holds at least five entries. An unset or unknown name keeps index 0.
		for (int i = 0; i < 5; i++)
		{
			if (ThemeRegistry.themeNames[i].equals(userInterfaceTheme))
			{
				themeIndex = i;
				break;
			}
		}
		int transparentThemeId = themeIds[themeIndex];
		// Themes 2 and 4 map to the dark full-screen style and theme 3 to the tosca one. Every
		// other theme gets the light style.
		return transparentThemeId == R.style.Theme_P2L_Theme2
				|| transparentThemeId == R.style.Theme_P2L_Theme4
				? R.style.Theme_AppCompat_Dark_NoActionBar_FullScreen
				: transparentThemeId == R.style.Theme_P2L_Theme3
				? R.style.Theme_AppCompat_Tosca_NoActionBar_FullScreen
				: R.style.Theme_AppCompat_Light_NoActionBar_FullScreen;
	}

	@Override
	public final PageModel getFragmentFactory()
	{
		return null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public final ResultState.Data createResult()
	{
		return new LaunchParams(resultSuccess);
	}

	/**
	 * loadData and onDataLoaded cast the state to LaunchParams, so this must keep returning that
	 * type.
	 */
	@Override
	public final ActivityTabs.TabState getData()
	{
		return new LaunchParams(resultSuccess);
	}

	@Override
	public final void loadData(ActivityTabs.TabEvent event, ActivityTabs.TabState state)
	{
		super.loadData(event, state);
		LaunchParams launchParams = (LaunchParams) state;
		String reEngagementPhoneNumber = null;
		if (intentExtras != null) {
			reEngagementPhoneNumber
					= intentExtras.getString("reEngagementPhoneNumber");
		}
		// A number passed in by the aftercall view skips onboarding and opens the call entry
		// screen at once.
		if (reEngagementPhoneNumber != null)
		{
			String caller = reEngagementPhoneNumber;
			JSONObject o = null;
			String callerName;
			if (!i1_2.n(reEngagementPhoneNumber))
			{
				callerName = "Unknown";
			}
			else
			{
				callerName = caller;
			}
			try
			{
				o = new JSONObject();
				o.put("mPhoneNumber", callerName);
				o.put("mCallerTime", -1L);
				o.put("mCallType", 0);
				o.put("mDuration", "0");
				// Extras hold only strings, so the call entry is passed along as serialized JSON.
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
			launchParams.delayed = false;
			launchParams.activityClass = CallEntryActivity.class;
		}
		else
		{
			// On a normal start, the next step launches after one second so the splash stays
			// visible.
			Class activityClass = getNextActivity(this);
			launchParams.activityClass = activityClass;
			launchParams.delayed = true;
		}
	}

	@Override
	public final void refresh()
	{
		super.refresh();
	}

	@Override
	public final void onDataLoaded(final ActivityTabs.TabState tabState)
	{
		synchronized (this)
		{
		}
		final LaunchParams launchParams = (LaunchParams) tabState;
		// With no target class nothing is started, and the splash stays open.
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
			if (launchParams.delayed)
			{
				(new Handler()).postDelayed
						(
								new Runnable()
								{
									@Override
									public void run()
									{
										// Calling finish() after starting removes the splash from
										// the back stack.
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
				finish();
			}
		}
	}
}
