package and.p2l.lib.ui;

import android.content.Intent;
import android.os.Bundle;

import prefs.Preferences;

import pages.ActivityTabs;
import pages.PageModel;

import base.BaseActivity;
import base.SettingsWizard;

public class SettingsMainActivity extends BaseActivity
{
	public SettingsWizard wizard;

	@Override
	public final void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// wizard only exists after getFragmentFactory runs, so results arriving before that reach
		// only the base class.
		if (wizard != null)
			wizard.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public final void loadData(ActivityTabs.TabEvent event, ActivityTabs.TabState state)
	{
		super.loadData(event, state);
		// Only while the help wizard is unfinished. runOnUiThread keeps the action-bar call on the
		// UI thread, whichever thread loadData runs on.
		if (!Preferences.instance.getBoolean("HELP_WIZARD_COMPLETED"))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					getSupportActionBar().h();
				}
			});
		}
	};

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onRequestPermissionsResult(
			final int requestCode,
			final String permissions[],
			final int[] grantResults)
	{
		super.onRequestPermissionsResult(
				requestCode,
				permissions,
				grantResults);
	}

	@Override
	public final PageModel getFragmentFactory()
	{
		wizard = new SettingsWizard();
		return wizard.pageModel;
	}
}
