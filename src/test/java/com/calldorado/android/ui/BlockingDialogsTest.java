package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import and.p2l.lib.SystemProviders;

import com.calldorado.android.actionreceiver.chain.ServerReplyReceiver;
import com.calldorado.android.blocking.BlockContactObject;
import com.calldorado.android.blocking.BlockFromContactsActivity;
import com.calldorado.android.blocking.BlockFromContactsAdapter;
import com.calldorado.android.blocking.BlockSelectCountryDialog;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.ServerConfig;
import com.calldorado.util.Country;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The after-call screen's block item, the country picker and the block-from-contacts list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BlockingDialogsTest {
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** Rows shown once the list has been laid out, after the filter thread has answered with the expected count. */
    private static List<String> rows(RecyclerView list, int expected) throws InterruptedException {
        for (int i = 0; i < 500 && (i < 50 || list.getAdapter().getItemCount() != expected); i++) {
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
        List<String> all = rows(list, list.getAdapter().getItemCount());
        assertEquals("Afghanistan (+93)", all.get(0));

        search.setText("+44");
        assertEquals(Arrays.asList("Guernsey (+44)", "Isle of Man (+44)", "Jersey (+44)", "United Kingdom (+44)"), rows(list, 4));
        search.setText("Ind");
        assertEquals(Arrays.asList("India (+91)", "Indonesia (+62)"), rows(list, 2));

        list.getChildAt(1).performClick();
        assertEquals("id", picked[0].isoCode);
        assertEquals("62", picked[0].dialCode);
    }

    @Test
    public void theAfterCallBlockItemOpensTheContactsWhoseCheckedOneIsBlockedUnderThePickedCountry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        Robolectric.setupContentProvider(AfterCallScreenTest.Phone.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SystemProviders.class, ContactsContract.AUTHORITY);
        SystemProviders.contact(app.getContentResolver(), "20304050", 1, "Anna Berg");
        // the server's config names the block item
        new ServerReplyReceiver(app).processReply(null, new ArrayList<Object>(List.of(ServerConfig.fromJson(
                new JSONObject("{\"ret\":0,\"delay\":0,\"carousel-itens\":\"phone,block\"}")))), new Intent());
        CallerIdActivity screen = Robolectric.buildActivity(CallerIdActivity.class, new Intent().putExtra("searchNumber", "+4520304050")).setup().get();
        for (SvgFontView icon : find(screen.cards.get(0).cardView, SvgFontView.class, new ArrayList<>())) {
            if ("\ue936".contentEquals(icon.getText())) ((View) icon.getParent()).performClick();
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockFromContactsActivity.class.getName(), opened.getComponent().getClassName());
        Activity blocking = Robolectric.buildActivity(BlockFromContactsActivity.class, opened).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) blocking.findViewById(android.R.id.content)).getChildAt(0);

        // the country prefix for numbers without one
        root.getChildAt(0).performClick();
        BlockSelectCountryDialog dialog = (BlockSelectCountryDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("Denmark");
        RecyclerView countries = find(dialog.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(0);
        assertEquals(List.of("Denmark (+45)"), rows(countries, 1));
        countries.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());

        ListView contacts = (ListView) root.getChildAt(1);
        assertEquals(1, contacts.getAdapter().getCount());
        View row = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("Anna Berg", find(row, TextView.class, new ArrayList<>()).get(0).getText().toString());
        find(row, CheckBox.class, new ArrayList<>()).get(0).performClick();
        assertEquals("1|Anna Berg", app.getSharedPreferences("cdo_blocked", Context.MODE_PRIVATE).getString("45:20304050", null));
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
