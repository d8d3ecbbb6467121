package and.callerid.lib.ui;

import and.p2l.lib.app.RemoteConfigSettings;

import android.os.Bundle;

import com.albevex.base.ui.ListController;
import com.calldorado.fKW;

/**
 * The settings screen: SettingsFragment shows the preference screen named by the required "type"
 * extra. The after-call type, while the caller-ID SDK's after-call screen is on, opens the SDK's
 * own settings instead and closes.
 */
public class SettingsActivity extends BaseTemplateActivity {

    public SettingsActivity() {
        showHelpWizard = false;
    }

    @Override
    public final ListController createListController() {
        return new ListController(new SettingsFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String type = getIntent().getStringExtra("type");
        if (type == null) {
            throw new IllegalArgumentException("SettingsActivity needs the \"type\" extra");
        }
        super.onCreate(savedInstanceState);
        if (type.equals("settings_after_call") && RemoteConfigSettings.isFeatureEnabled("afterCallScreen1CallDorado")) {
            fKW.a(this);
            finish();
        }
    }
}
