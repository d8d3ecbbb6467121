/*
 * Hosts the help wizard screen. createListController makes a new WizardFragment, keeps it in
 * wizard and uses its list controller as this activity's list. Activity results are passed on to
 * that fragment. While HELP_WIZARD_COMPLETED is false, the action bar is hidden.
 */
package and.p2l.lib.ui;

import android.content.Intent;
import android.os.Bundle;

import and.callerid.lib.ui.BaseTemplateActivity;
import and.callerid.lib.ui.WizardFragment;

import com.albevex.base.ui.ListController;
import com.albevex.base.ui.UiLoadTask;
import com.albevex.core.util.AppSettings;

public class SettingsMainActivity extends BaseTemplateActivity
{
	/**
	 * Stays null until createListController runs, which is why onActivityResult checks it before
	 * forwarding.
	 */
	public WizardFragment wizard;

	@Override
	public final void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// The fragment sees each result only after the base class has handled it.
		if (wizard != null)
			wizard.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public final void loadInBackground(UiLoadTask.UiData event, UiLoadTask.UiResult state)
	{
		super.loadInBackground(event, state);
		// The hide is posted through runOnUiThread so that the action bar is changed on the UI
		// thread rather than inside the load step.
		if (!AppSettings.getInstance().getBoolean("HELP_WIZARD_COMPLETED"))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					getSupportActionBar().hide();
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
	public final ListController createListController()
	{
		// Each call replaces any earlier fragment held in wizard, so results always reach the
		// latest one.
		wizard = new WizardFragment();
		return wizard.listController;
	}
}
