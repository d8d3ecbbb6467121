// Stand-in for the caller-ID SDK's missing class CallerIdActivity: the SDK's after-call screen,
// opened when a call ends (by the call-state stand-in CallStateReceiver), after a quick SMS from
// the in-call overlay (MakeCallReceiver) and by the call reminder's tap. A plain activity that
// hosts the present cards: the caller header (CardCallerInfo) and a card list (CardListAdapter)
// with the carousel (type 360; its block item opens the SDK's block screen, BlockFromContactsActivity),
// the call-log card (type 510), a banner row (type 500), the host's custom view (type 680) and
// the host's re-engagement field (type 330: its label; a tap opens its link;
// DYNAMIC_RE_ENGAGEMENT_SHOWN is broadcast with its name).
// Extras: search (Search JSON), callType (label), callDuration (s), callTime (ms), searchFromWic,
// manualSearch, searchNumber.
package com.calldorado.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.blocking.BlockFromContactsActivity;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.CardList.BannerCardViewSimple;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.CardList.CardListAdapter;
import com.calldorado.android.ui.CardViews.CardCallLog;
import com.calldorado.android.ui.CardViews.CardCallerInfo;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.data.Search;

import org.json.JSONObject;

import java.util.ArrayList;

public class CallerIdActivity extends Activity {
    /** Set when a manual search was started from this screen. */
    public boolean searchStarted;
    public final ArrayList<CardItem> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Search search = null;
        try {
            if (in.getStringExtra("search") != null) search = Search.fromJson(new JSONObject(in.getStringExtra("search")));
        } catch (Exception e) {
            search = null;
        }
        if (search != null) search.manualSearch = in.getBooleanExtra("manualSearch", false);
        String number = search != null && search.getNumber() != null ? search.getNumber() : in.getStringExtra("searchNumber");
        Contact contact = number == null ? null : ContactApi.getInstance().getContactByNumber(this, number);
        String name = contact != null ? contact.name : search != null ? search.getName() : null;
        boolean fromWic = in.getBooleanExtra("searchFromWic", false);
        CalldoradoApplication.getInstance(this).getCallData().setNumber(number);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View header = View.inflate(this, R.layout.cdo_caller_info, null);
        CardCallerInfo callerInfo = new CardCallerInfo(this, header, this, in.getStringExtra("callType"), name, number,
                in.getLongExtra("callDuration", 0), false, search, in.getLongExtra("callTime", System.currentTimeMillis()),
                false, fromWic, null);
        root.addView(fromWic ? callerInfo.getSearchFromWicView() : header);

        final String dial = number;
        CardItem carousel = new CardItem(360);
        carousel.cardView = new CarouselView(this, number, name, in.getStringExtra("callType"), true, true, true, true, search,
                contact != null, new CarouselView.CarousellItemClickListener() {
            public void onCallClick() { open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dial))); }
            public void onBlockClick(View v) { open(new Intent(CallerIdActivity.this, BlockFromContactsActivity.class)); }
            public void onSmsClick() { open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dial))); }
            public void onSmsQuickClick() { open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + dial))); }
            public void onContactAddClick() { open(new Intent(Intent.ACTION_INSERT, android.provider.ContactsContract.Contacts.CONTENT_URI)); }
            public void onContactEditClick() { open(new Intent(Intent.ACTION_EDIT, android.provider.ContactsContract.Contacts.CONTENT_URI)); }
            public void onSettingsClick() { }
        });
        cards.add(carousel);
        CardCallLog callLog = new CardCallLog(this, number, name);
        if (callLog.getCreateLog()) {
            CardItem item = new CardItem(510);
            item.header = callLog.getHeaderString();
            item.body = callLog.getsummaryString();
            cards.add(item);
        }
        CardItem banner = new CardItem(500);
        banner.cardView = new BannerCardViewSimple(this, null, 0);
        cards.add(banner);
        CalldoradoCustomView custom = CalldoradoApplication.getInstance(this).getPrimaryCustomView();
        if (custom != null) {
            custom.setCalldoradoContext(this);
            if (custom.shouldShow()) {
                CardItem item = new CardItem(680);
                item.cardView = custom.getRootView();
                cards.add(item);
            }
        }
        final com.calldorado.android.ui.views.reengagement.ReEngagementField field = com.calldorado.Calldorado.reEngagementField();
        if (field != null) {
            CardItem item = new CardItem(330);
            item.header = field.buttonText;
            item.listener = new CardItem.Listener() {
                public void onItemClick(CardItem card) { open(new Intent(Intent.ACTION_VIEW, Uri.parse(field.message))); }
                public void onActionClick(CardItem card) { }
            };
            cards.add(item);
            sendBroadcast(new Intent("com.calldorado.android.intent.DYNAMIC_RE_ENGAGEMENT_SHOWN").setPackage(getPackageName())
                    .putExtra("reEngagementName", field.title));
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CardListAdapter(this, cards));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            android.util.Log.w("CallerIdActivity", "no activity for " + intent);
        }
    }
}
