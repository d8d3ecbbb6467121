package com.albevex.base.ui.toggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.albevex.base.R;
import com.albevex.core.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A switch row shows its setting, and a click is saved unless the listener refuses it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchRowTest {
    boolean accept;
    int toggled;

    @Test
    public void clickIsSavedOnlyWhenAccepted() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance();
        settings.preferences = context.getSharedPreferences("switch-test", 0);
        settings.putBoolean("BLOCK_CALLS", true);

        LinearLayout owner = new LinearLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setId(1);
        TextView heading = new TextView(context);
        heading.setId(R.id.headingId);
        Switch toggle = new Switch(context);
        toggle.setId(R.id.switchId);
        row.addView(heading);
        row.addView(toggle);
        owner.addView(row);

        SwitchRow switchRow = new SwitchRow(owner, new SwitchRow.Listener() {
            @Override
            public boolean onToggleRequested(SwitchRow source, boolean newState) {
                return accept;
            }

            @Override
            public void onToggled(SwitchRow source, boolean newState) {
                toggled++;
            }
        }, 1, R.string.no_entries_default, "BLOCK_CALLS");
        assertEquals(context.getString(R.string.no_entries_default), heading.getText().toString());
        assertTrue(switchRow.switchView.isChecked());

        toggle.performClick();
        assertTrue(settings.getBoolean("BLOCK_CALLS"));
        assertEquals(0, toggled);

        accept = true;
        toggle.performClick();
        toggle.performClick();
        assertFalse(settings.getBoolean("BLOCK_CALLS"));
        assertEquals(2, toggled);
    }
}
