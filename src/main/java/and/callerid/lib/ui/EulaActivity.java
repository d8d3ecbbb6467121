/*
 * Shows the EULA screen and records acceptance. Links in three text views are made clickable.
 * Pressing continue stores the acceptance in local settings, reports EULA and privacy-policy
 * acceptance to Calldorado and moves on to the permissions screen. A static check reads
 * Calldorado's accepted conditions to decide whether this screen is still needed.
 */
package and.callerid.lib.ui;

import and.p2l.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.calldorado.Calldorado;
import com.albevex.base.ui.ListController;
import com.albevex.base.ui.widget.CustomButton;

import and.p2l.lib.ui.PermissionsP2LActivity;
import and.p2l.lib.ui.helper.ThemeManager;
import and.carrier.lib.lookup.DefaultSettings;

import java.util.HashMap;
import java.util.Map;

public class EulaActivity extends BaseTemplateActivity implements View.OnClickListener {

	public EulaActivity() {
		showHelpWizard = false;
		// The help wizard and isDefaultEnabled are both turned off in the constructor, before the
		// base activity's onCreate.
		isDefaultEnabled = false;
	}

	@Override
	public final int getThemeStyle() {
		ThemeManager themeManager = ThemeManager.getInstance();
		return themeManager.getCurrentThemeStyle();
	}

	@Override
	public final ListController createListController() {
        // A null controller means this screen has no list.
        return null;
    }

	@Override
	public final int getContentLayoutId() {
		return R.layout.activity_eula;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView textView = findViewById(R.id.textViewTitle1);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		textView = findViewById(R.id.textViewTitle2);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		textView = findViewById(R.id.textViewContinue);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		CustomButton button = findViewById(R.id.button_continue);
		if (button != null) {
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_continue) {
			// The local flag is written first, then both conditions go to Calldorado in one map.
			DefaultSettings.getInstance().putBoolean("ACCEPTED_EULA", true);

			HashMap<Calldorado.Condition, Boolean> conditionsMap = new HashMap<>();
			conditionsMap.put(Calldorado.Condition.EULA, true);
			conditionsMap.put(Calldorado.Condition.PRIVACY_POLICY, true);

			Calldorado.acceptConditions(EulaActivity.this, conditionsMap);
			startActivity(new Intent(this, PermissionsP2LActivity.class));
			// The screen finishes after starting the permissions screen, so back from there does
			// not return to the EULA.
			finish();
		}
	}

	/**
	 * Returns true when no conditions are stored, when EULA is absent from them, or when it maps
	 * to false. Only a stored true counts as accepted.
	 */
	public static boolean isEulaRequired(Context context) {
		Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(context);
		return conditions == null || !conditions.containsKey(Calldorado.Condition.EULA)
				|| !conditions.get(Calldorado.Condition.EULA);
	}
}
