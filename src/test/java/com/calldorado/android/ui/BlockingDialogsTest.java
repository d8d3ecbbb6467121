package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.blocking.BlockContactObject;
import com.calldorado.android.blocking.BlockFromContactsAdapter;
import com.calldorado.android.blocking.BlockSelectCountryDialog;
import com.calldorado.util.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** F4: the country picker and the block-from-contacts list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BlockingDialogsTest {
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** Rows shown once the list has been laid out, after the filter thread has answered. */
    private static List<String> rows(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<TextView> texts = find(list.getChildAt(i), TextView.class, new ArrayList<>());
            out.add(texts.get(1).getText().toString());
        }
        return out;
    }

    @Test
    public void countryDialogFiltersByDialCodeOrNameAndReturnsThePick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Country[] picked = new Country[1];
        BlockSelectCountryDialog dialog = new BlockSelectCountryDialog(activity, c -> picked[0] = c) { };
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        RecyclerView list = find(root, RecyclerView.class, new ArrayList<>()).get(0);
        EditText search = find(root, EditText.class, new ArrayList<>()).get(0);
        List<String> all = rows(list);
        assertEquals("Afghanistan (+93)", all.get(0));

        search.setText("+44");
        assertEquals(Arrays.asList("Guernsey (+44)", "Isle of Man (+44)", "Jersey (+44)", "United Kingdom (+44)"), rows(list));
        search.setText("Ind");
        assertEquals(Arrays.asList("India (+91)", "Indonesia (+62)"), rows(list));

        list.getChildAt(1).performClick();
        assertEquals("id", picked[0].isoCode);
        assertEquals("62", picked[0].dialCode);
    }

    @Test
    public void contactCheckboxesAddAndRemoveBlockEntries() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        BlockContactObject anna = new BlockContactObject("Anna", "+441234567890", "", false);
        BlockContactObject bo = new BlockContactObject("Bo", "5550100", "1", true);
        BlockFromContactsAdapter adapter = new BlockFromContactsAdapter(context, new ArrayList<>(Arrays.asList(anna, bo)));
        SharedPreferences store = context.getSharedPreferences("cdo_blocked", Context.MODE_PRIVATE);

        View row = adapter.getView(0, null, new FrameLayout(context));
        CheckBox box = find(row, CheckBox.class, new ArrayList<>()).get(0);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(anna.blocked);
        assertEquals("1|Anna", store.getString("44:1234567890", null));

        View row2 = adapter.getView(1, row, new FrameLayout(context));
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(bo.blocked);
        assertFalse(store.contains("1:5550100"));
        assertEquals(row, row2);
    }
}
