package and.p2l.lib.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The slider's summary names the band its value falls in. */
@RunWith(RobolectricTestRunner.class)
public class SliderPreferenceTest {

    @Test
    public void summaryIsTheEntryOfTheValuesBand() {
        Application app = RuntimeEnvironment.getApplication();
        SliderPreference slider = new SliderPreference(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.entries, "@android:array/emailAddressTypes").build());
        String[] bands = app.getResources().getStringArray(android.R.array.emailAddressTypes);
        slider.onSetInitialValue(false, 0.6f);
        assertEquals(bands[(int) (0.6f * bands.length)], slider.getSummary());
        slider.onSetInitialValue(false, 7f); // clamped to 1: the last band
        assertEquals(bands[bands.length - 1], slider.getSummary());
        slider.setSummary("Fixed");
        assertEquals("Fixed", slider.getSummary()); // a text summary replaces the bands
    }
}
