package and.p2l.lib.provider.calllog;

import static and.p2l.lib.SystemProviders.call;
import static and.p2l.lib.SystemProviders.contact;
import static and.p2l.lib.SystemProviders.sms;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;

import and.carrier.lib.lookup.ContactsHelper;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.provider.BlockedLogManager;
import and.p2l.lib.provider.BlockedNumberManager;
import and.p2l.lib.provider.calllog.ProviderBase.CallFilter;

import com.albevex.base.data.DataProvider;
import com.albevex.core.libs.sms.SmsRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;

/** Each query class returns the rows its selection names, from the system providers and the app's tables. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // a sandbox of their own: the number stores and caches are static
public class QueryClassesTest {
    private static final String ANN = "+919812345678", ANN_LOCAL = "09812345678", UK = "+441234567890";
    private ContentResolver cr;

    @Before
    public void setUp() {
        cr = SystemProviders.start("in");
    }

    /** Each row read by the provider, as text. */
    private static String rows(DataProvider provider) {
        ArrayList<String> out = new ArrayList<>();
        try (Cursor c = provider.query()) {
            while (c.moveToNext()) {
                Object row = provider.readRow(c);
                if (row instanceof CallLogEntry) {
                    CallLogEntry e = (CallLogEntry) row;
                    out.add(e.phoneNumber + " " + e.callType + "@" + e.callTime + (e.simSlot >= 0 ? " #" + e.simSlot : ""));
                } else if (row instanceof SmsRecord) {
                    SmsRecord s = (SmsRecord) row;
                    out.add(s.phoneNumber + " " + s.type + "@" + s.date + " " + s.body + " #" + (s.localId > 0 ? s.localId : s.messageId));
                } else {
                    out.add(String.valueOf(row));
                }
            }
        }
        return out.toString();
    }

    @Test
    public void callLogQueries() {
        call(cr, ANN, 1000L, 1, "10");
        call(cr, ANN, 3000L, 2, "20");
        call(cr, UK, 2000L, 3, "0");
        call(cr, ANN_LOCAL, 4000L, 1, "30");
        ContactCache.addGroupedNumber(ANN);
        ContactCache.addGroupedNumber(ANN_LOCAL);

        // newest call of each number, newest first
        assertEquals("[" + ANN_LOCAL + " 1@4000, " + ANN + " 2@3000, " + UK + " 3@2000]", rows(new CallLogProvider(CallFilter.ALL)));
        assertEquals("[" + UK + " 3@2000]", rows(new CallLogProvider(CallFilter.ONLY_MISSED_CALLS)));

        // every spelling of the number, with the filter ANDed on
        NumberCallProvider incoming = new NumberCallProvider(CallFilter.ONLY_INCOMING_CALLS);
        incoming.setNumber(ANN);
        assertEquals("[" + ANN_LOCAL + " 1@4000, " + ANN + " 1@1000]", rows(incoming));

        LastCallProvider last = new LastCallProvider(CallFilter.ONLY_OUTGOING_CALLS);
        last.setNumber(ANN_LOCAL);
        assertEquals("[" + ANN + " 2@3000]", rows(last));
        // the popup's last call of a number
        assertEquals(4000L, ((CallLogEntry) ContactsHelper.queryRecord(ANN)).callTime);

        call(cr, UK, 5000L, 2, "5");
        assertEquals("[" + ANN_LOCAL + " 1@4000]", rows(new NotOutgoingProvider(CallFilter.ALL)));
    }

    @Test
    public void smsAndContactQueries() {
        sms(cr, ANN, 1000L, "hi", 1);
        sms(cr, UK, 2000L, "hello", 2);
        sms(cr, ANN_LOCAL, 3000L, "draft", 3);
        sms(cr, ANN_LOCAL, 4000L, "again", 1);
        assertEquals("[" + ANN + " 1@1000 hi #1, " + UK + " 2@2000 hello #2, " + ANN_LOCAL + " 1@4000 again #4]", rows(new SmsProvider()));
        SmsNumberProvider fromAnn = new SmsNumberProvider();
        fromAnn.setNumber(ANN_LOCAL);
        assertEquals("[" + ANN_LOCAL + " 1@4000 again #4]", rows(fromAnn));

        contact(cr, ANN, 7L, "Ann");
        contact(cr, ANN, 7L, "Ann");
        contact(cr, UK, 8L, "Bob");
        contact(cr, "+12125550199", 9L, "Joanna");
        PhoneContactProvider contacts = new PhoneContactProvider();
        contacts.searchText = "ann";
        assertEquals("[" + ANN + " 0@-1, +12125550199 0@-1]", rows(contacts));
        assertEquals("Joanna", ContactCache.getContactName("+12125550199"));
        assertEquals(Long.valueOf(7L), ContactCache.getContactId(ANN_LOCAL));
    }

    @Test
    public void queriesOverTheAppTables() throws Exception {
        CallLogEntry blockedCall = new CallLogEntry(ANN);
        blockedCall.callTime = 1000L;
        blockedCall.callType = 1;
        BlockedLogManager.addLog("C", blockedCall.callTime, blockedCall.toJson().toString());
        SmsRecord blockedSms = new SmsRecord("41", UK, "spam", 2000L, 1);
        BlockedLogManager.addLog("S", blockedSms.date, blockedSms.toJson().toString());
        BlockedLogManager.addLog("C", 3000L, "{\"\"mPhoneNumber\"\":\"\"" + UK + "\"\",\"\"mCallerTime\"\":3000,\"\"mCallType\"\":1,\"\"mDuration\"\":\"\"0\"\"}");
        // blocked calls newest log first, each with its log row id
        assertEquals("[" + UK + " 1@3000 #3, " + ANN + " 1@1000 #1]", rows(new HistoryProvider(14)));
        assertEquals("[" + UK + " 1@2000 spam #2]", rows(new HistoryProvider(15)));

        BlockedNumberManager.getInstance().addNumber(ANN_LOCAL);
        BlockedNumberManager.getInstance().addNumber(UK);
        // no sort order: the table's order
        assertEquals(new HashSet<>(Arrays.asList(ANN_LOCAL, UK)), new HashSet<>(Arrays.asList(rows(new NumberProvider()).replaceAll("[\\[\\]]", "").split(", "))));
    }

    @Test
    public void mergedCallsAndMessagesSortByDate() {
        MessageMergeProvider merge = new MessageMergeProvider();
        ArrayList<String[]> merged = new ArrayList<>();
        merged.add(merge.buildRow(new String[] {"1", ANN, "3000", "2", "20"}, 5));
        merged.add(merge.buildRow(new String[] {"2", UK, "2000", "hello", "1"}, 10));
        merged.add(merge.buildRow(new String[] {"3", UK, "1000", "3", "0"}, 7));
        Collections.sort(merged, MessageMergeProvider.byDate);
        MatrixCursor cursor = new MatrixCursor(MessageMergeProvider.columns);
        for (String[] row : merged) cursor.addRow(row);
        ArrayList<String> out = new ArrayList<>();
        while (cursor.moveToNext()) {
            Object row = merge.readRow(cursor);
            out.add(row instanceof SmsRecord ? "sms " + ((SmsRecord) row).body : "call " + ((CallLogEntry) row).callTime);
        }
        assertEquals("[call 1000, sms hello, call 3000]", out.toString());
    }
}
