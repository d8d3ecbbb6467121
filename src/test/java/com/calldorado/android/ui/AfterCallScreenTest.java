package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import and.p2l.lib.ui.helper.calldorado.CalldoradoHelper;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.views.reengagement.ReEngagementField;
import com.calldorado.android.R;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardViews.CallLogDbHelper;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** A call's end opens the after-call screen with the caller card, the call-log card, the carousel and the host's view. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AfterCallScreenTest {
    /** The system call log and contacts (Robolectric has neither): one table each. */
    public static class Phone extends ContentProvider {
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, name TEXT, type INTEGER, duration TEXT)");
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, number TEXT, display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) return db.query("calls", projection, selection, args, null, null, sortOrder);
            if ("phone_lookup".equals(uri.getPathSegments().get(0))) {
                return db.query("contacts", projection, "number = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
            }
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "contacts", null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public String getType(Uri uri) { return null; }
    }

    /** A host view as the app gives one: a text that opens the app. */
    static class HostView extends CalldoradoCustomView {
        HostView(Context context) { super(context); }

        @Override
        public View getRootView() {
            TextView text = new TextView(getCalldoradoContext());
            text.setText("Go to App");
            return text;
        }
    }

    private static void phoneState(Application app, String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    @Test
    public void missedCallFromAContactOpensTheCards() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Phone.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
        String number = "+4520304050";
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("date", System.currentTimeMillis() - 3_600_000);
        call.put("name", "anna berg");
        call.put("type", CallLog.Calls.MISSED_TYPE);
        call.put("duration", "0");
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        ContentValues contact = new ContentValues();
        contact.put("number", number);
        contact.put("display_name", "Anna Berg");
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        CalldoradoHelper.startCalldorado(Robolectric.buildActivity(android.app.Activity.class).get(), null);
        // the app's own view (AftercallCustomView, handed in by startCalldorado) runs in the start test
        CalldoradoApplication.getInstance(app).setPrimaryCustomView(new HostView(app));
        Calldorado.setReEngagementField(app, new ReEngagementField(CalldoradoHelper.locationHost, "re-engagement://and.p2l.location/20", "Copenhagen"));

        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), opened.getComponent().getClassName());

        CallerIdActivity screen = Robolectric.buildActivity(CallerIdActivity.class, opened).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals("Anna Berg", text(root, R.id.contact_name_mini));
        assertEquals(number, text(root, R.id.phonenumber));
        assertTrue(text(root, R.id.call_status).startsWith("Missed call "));
        assertEquals("00:00:00", text(root, R.id.call_duration));
        ImageView avatar = (ImageView) ((ViewGroup) root.findViewById(R.id.rl_contactview_container)).getChildAt(0);
        for (int i = 0; i < 100 && avatar.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("initials drawn", avatar.getDrawable() != null);

        List<Integer> types = new ArrayList<>();
        for (CardItem card : screen.cards) types.add(card.type);
        assertEquals(List.of(360, 510, 500, 680, 330), types);
        assertEquals("Copenhagen", screen.cards.get(4).header);
        shadowOf(Looper.getMainLooper()).idle();
        boolean notClicked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) notClicked |= item.msg.contains("Not Clicked");
        assertTrue("re-engagement shown, not clicked", notClicked);
        CardItem log = screen.cards.get(1);
        assertEquals("Missed call", log.header);
        assertTrue(log.body, log.body.startsWith("Anna Berg\n" + number + "\n"));
        assertTrue(CallLogDbHelper.getInstance(app).hasNumber(number));
        // no SEND_SMS: quick SMS is removed; phone, contact, message, settings stay
        assertEquals(4, ((CarouselView) screen.cards.get(0).cardView).getCarouselItemList().size());

        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(5, list.getChildCount());
        list.getChildAt(4).performClick();
        assertEquals("re-engagement://and.p2l.location/20", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("Missed call", text(list.getChildAt(1), R.id.card_listitem_tvheader));
        assertEquals("Go to App", ((TextView) ((ViewGroup) list.getChildAt(3)).getChildAt(0)).getText().toString());
    }

    @Test
    public void eachCarouselEntryGetsItsTypeAndQuickSmsGoesWhereverItStands() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        CalldoradoApplication.getInstance(app).getClientConfig().setCarouselItems("settings,block,quicksms");
        List<CarouselView.CarouselItemType> types = new ArrayList<>();
        for (CarouselView.CarouselItem item : new CarouselView(app, "+4520304050", "Anna Berg", "", true, true, true, true,
                null, false, null).getCarouselItemList()) types.add(item.type);
        assertEquals(List.of(CarouselView.CarouselItemType.Settings, CarouselView.CarouselItemType.Block), types);
    }
}
