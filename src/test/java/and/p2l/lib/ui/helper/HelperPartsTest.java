package and.p2l.lib.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;

import and.carrier.lib.lookup.CarrierLookup;
import and.carrier.lib.lookup.OperatorLogoHolder;
import and.p2l.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.albevex.core.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Change observers' throttling, the default-SMS prompt, operator logos. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib.ui.helper") // the observers' clock is the test's
public class HelperPartsTest {

    @Test
    public void observersForwardAtMostOneChangePerInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        int[] changes = {0};
        ThrottledContentObserver.ContentChangeListener listener = () -> changes[0]++;
        FastContentObserver fast = new FastContentObserver(listener, activity, new Handler(Looper.getMainLooper()));
        Uri calls = Uri.parse("content://call_log/calls");
        fast.registerObserver(calls);
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(calls).size());

        long t = System.currentTimeMillis() + 1_000_000L;
        SystemClock.setCurrentTimeMillis(t);
        fast.onChange(false);
        SystemClock.setCurrentTimeMillis(t + 9_000);
        fast.onChange(false); // within 10 s: dropped, not delayed
        assertEquals(1, changes[0]);
        SystemClock.setCurrentTimeMillis(t + 10_001);
        fast.onChange(false, calls);
        assertEquals(2, changes[0]);

        SlowContentObserver slow = new SlowContentObserver(listener, activity, null);
        slow.onChange(false);
        SystemClock.setCurrentTimeMillis(t + 10_001 + 9 * 60_000);
        slow.onChange(false); // within 10 min
        assertEquals(3, changes[0]);

        fast.unregisterObserver();
        assertEquals(0, shadowOf(activity.getContentResolver()).getContentObservers(calls).size());
        SystemClock.setCurrentTimeMillis(t + 3_600_000);
        fast.onChange(false); // no listener once unregistered
        assertEquals(3, changes[0]);
    }

    @Test
    public void defaultSmsPromptClosesOrAsksToBecomeTheDefault() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        View prompt = LayoutInflater.from(activity).inflate(R.layout.default_sms_prompt, null);
        DefaultSmsPromptHolder holder = new DefaultSmsPromptHolder(prompt, fragment);

        holder.setDefaultButton.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, asked.getAction());
        prompt.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void operatorsWithoutALogoGetThePlaceholder() {
        AppUtils.appContext = RuntimeEnvironment.getApplication();
        // carrier names match whole, ignoring case only
        assertEquals("verizon", CarrierLookup.getInstance().findCarrier("usa", "VERIZON FLORIDA INC."));
        assertEquals(null, CarrierLookup.getInstance().findCarrier("usa", "Verizon Florida"));
        OperatorLogoHolder logos = OperatorLogoHolder.getInstance();
        Bitmap logo = logos.getLogo("USA", "Verizon Florida Inc."); // no logo_usa_verizon art here
        assertTrue(logos.isCurrent(logo));
        // the placeholder is drawn at three quarters of its size: 64 px gives 48
        assertEquals(48, logos.width);
    }
}
