package and.callerid.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.app.RemoteConfigSettings;

import com.albevex.ads.AdPolicy;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

/**
 * The unlock screen shows the remote config's price; the store answers "not purchased", so a
 * purchase ends unpaid and the button comes back; a wrong, then an empty unlock code unlocks
 * nothing; an unlock already held is told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // the number stores are static
public class UnlockPremiumActivityTest {
    private Application app;
    private UnlockPremiumActivity screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SystemProviders.start("in");
        FirebaseApp.initializeApp(app);
        Constructor<RemoteConfigSettings> config = RemoteConfigSettings.class.getDeclaredConstructor();
        config.setAccessible(true);
        config.newInstance();
        screen = Robolectric.buildActivity(UnlockPremiumActivity.class, new Intent(app, UnlockPremiumActivity.class)).setup().get();
    }

    @Test
    public void thePurchaseEndsUnpaidAndTheButtonComesBack() throws Exception {
        Button buy = screen.findViewById(R.id.unlock_premium_inapp_puchase_button);
        BlockedActivityTest.waitFor(buy::isEnabled);
        assertEquals("Buy premium for $1.99", buy.getText().toString());

        buy.performClick();
        BlockedActivityTest.waitFor(() -> buy.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.screen_wait).getVisibility());
        assertFalse(AdPolicy.getInstance().hasUnlock(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWrongThenAnEmptyCodeUnlockNothingAndAHeldUnlockIsToldSo() {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menu_unlock_code_option));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlock_premium_group_unlock_code).getVisibility());
        screen.findViewById(R.id.unlock_premium_unlock_code_button).performClick();
        EditText code = screen.findViewById(R.id.unlock_premium_unlock_code_edit);
        assertEquals(View.VISIBLE, code.getVisibility());

        code.setText("ABCDE12345");
        assertFalse(AdPolicy.getInstance().hasUnlock(2));
        code.setText("");
        assertFalse(AdPolicy.getInstance().hasUnlock(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        AdPolicy.getInstance().setUnlocked(2);
        screen.findViewById(R.id.unlock_premium_unlock_code_button).performClick();
        assertEquals(View.VISIBLE, code.getVisibility());
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Already Unlocked", ((TextView) told.findViewById(android.R.id.message)).getText().toString());
    }
}
