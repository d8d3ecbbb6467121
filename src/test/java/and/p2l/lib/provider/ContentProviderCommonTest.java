package and.p2l.lib.provider;

import static and.p2l.lib.SystemProviders.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import and.p2l.lib.SystemProviders;
import and.p2l.lib.blocking.BlockedNumbers;

import com.albevex.core.util.AppSettings;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** ContentProviderCommon under the manifest's authority, and the three managers over it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // a sandbox of their own: the number stores and caches are static
public class ContentProviderCommonTest {
    private ContentResolver cr;

    @Before
    public void setUp() {
        cr = SystemProviders.start("in");
    }

    private static ContentValues detail(String number, String country, String state, String district, String city) {
        return values("phoneNumber", number, "phoneDetail", "{}", "isContact", "Y", "contactName", "",
                "country", country, "state", state, "district", district, "city", city);
    }

    private String rows(Uri uri, String column, String selection, String... args) {
        ArrayList<String> out = new ArrayList<>();
        try (Cursor c = cr.query(uri, null, selection, args.length == 0 ? null : args, column)) {
            while (c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return out.toString();
    }

    @Test
    public void phoneDetailsCrudAndGroupedViews() {
        assertEquals("content://and.p2l.db.ContentProviderCommon/phone_details", PhoneDetailsUri.phoneDetailsUri.toString());
        Uri row = cr.insert(PhoneDetailsUri.phoneDetailsUri, detail("+911", "India", "Delhi", "New Delhi", "Delhi"));
        assertEquals(PhoneDetailsUri.phoneDetailsUri + "/1", row.toString());
        // the repeated +911 breaks the one-transaction insert; the rows are then replaced one by one
        ContentValues[] bulk = {detail("+912", "India", "Maharashtra", "Mumbai", "Mumbai"),
                detail("+913", "India", "Maharashtra", "Pune", "Pune"),
                detail("+914", "India", "Maharashtra", "Mumbai", "Mumbai"),
                detail("+911", "India", "Delhi", "New Delhi", "New Delhi")};
        cr.bulkInsert(PhoneDetailsUri.phoneDetailsUri, bulk);
        assertEquals("[+911, +912, +913, +914]", rows(PhoneDetailsUri.phoneDetailsUri, "phoneNumber", null));
        assertEquals("[New Delhi]", rows(PhoneDetailsUri.phoneDetailsUri, "city", "phoneNumber=?", "+911"));

        assertEquals(1, cr.update(PhoneDetailsUri.phoneDetailsUri, values("contactName", "Ann"), "phoneNumber=?", new String[] {"+912"}));
        assertEquals("[Ann]", rows(PhoneDetailsUri.phoneDetailsUri, "contactName", "phoneNumber=?", "+912"));

        String[] counted = {"country", "state", "district", "city", "count(*) as total_entries_for_location"};
        String[][] views = {{PhoneDetailsUri.countryStateUri.toString(), "state", "[Delhi:1, Maharashtra:3]"},
                {PhoneDetailsUri.districtUri.toString(), "district", "[Mumbai:2, New Delhi:1, Pune:1]"},
                {PhoneDetailsUri.cityUri.toString(), "city", "[Mumbai:2, New Delhi:1, Pune:1]"}};
        for (String[] view : views) {
            ArrayList<String> got = new ArrayList<>();
            try (Cursor c = cr.query(Uri.parse(view[0]), counted, null, null, view[1])) {
                while (c.moveToNext()) got.add(c.getString(c.getColumnIndex(view[1])) + ":" + c.getInt(4));
            }
            assertEquals(view[0], view[2], got.toString());
            assertEquals("vnd.android.cursor.dir/vnd.and.p2l.lib.phone_details", cr.getType(Uri.parse(view[0])));
            try {
                cr.insert(Uri.parse(view[0]), detail("+915", "India", "Goa", "Goa", "Goa"));
                fail("grouped views are read-only");
            } catch (IllegalArgumentException expected) {
            }
        }
        assertEquals(2, cr.delete(PhoneDetailsUri.phoneDetailsUri, "district=?", new String[] {"Mumbai"}));
        assertEquals("[+911, +913]", rows(PhoneDetailsUri.phoneDetailsUri, "phoneNumber", null));
    }

    @Test
    public void blockedNumbersRoundTripThroughTheirManager() {
        BlockedNumberManager numbers = BlockedNumberManager.getInstance();
        numbers.addNumber("098123 45678");
        numbers.addNumber("098123 45678");
        numbers.addNumber("00441234567890");
        assertEquals("[+441234567890, +919812345678]", rows(BlockedNumbersUri.blockedNumbersUri, "internationalNumber", null));
        assertEquals("vnd.android.cursor.dir/vnd.and.p2l.lib.blocked_numbers", cr.getType(BlockedNumbersUri.blockedNumbersUri));
        // the raw spelling, then any spelling with the same normalised form
        assertTrue(numbers.containsNumber("098123 45678"));
        assertTrue(numbers.containsNumber("+91 98123-45678"));
        assertTrue(numbers.containsNumber("+441234567890"));
        assertFalse(numbers.containsNumber("+919812345679"));
        numbers.removeNumber("9812345678");
        assertFalse(numbers.containsNumber("098123 45678"));
        numbers.clearNumbers();
        assertFalse(numbers.containsNumber("+441234567890"));

        // the first use of BlockedNumbers moves the numbers of the old setting into the table
        AppSettings.getInstance().save("BLOCKED_NUMBERS", "+12125550100#$@0221234567", 4);
        assertTrue(BlockedNumbers.isBlocked("+1 212-555-0100"));
        assertTrue(BlockedNumbers.isBlocked("+91221234567"));
        assertEquals("", AppSettings.getInstance().getString("BLOCKED_NUMBERS"));
        BlockedNumbers.getInstance().unblockNumber("+12125550100");
        assertFalse(BlockedNumbers.isBlocked("+1 212-555-0100"));
    }

    @Test
    public void blockedLogsRoundTripThroughTheirManager() {
        BlockedLogManager.addLog("C", 1000L, "{\"mPhoneNumber\":\"+911\"}");
        BlockedLogManager.addLog("S", 2000L, "{\"phoneNumber\":\"+912\"}");
        BlockedLogManager.addLog("C", 3000L, "{\"mPhoneNumber\":\"+913\"}");
        assertEquals("[1000, 2000, 3000]", rows(BlockedLogsUri.blockedLogsUri, "datetime", null));
        assertEquals("vnd.android.cursor.dir/vnd.and.p2l.lib.blocked_logs", cr.getType(BlockedLogsUri.blockedLogsUri));
        BlockedLogManager.deleteLogById("1");
        assertEquals("[3000]", rows(BlockedLogsUri.blockedLogsUri, "datetime", "type=?", "C"));
        BlockedLogManager.deleteLogsByType("S");
        assertEquals("[{\"mPhoneNumber\":\"+913\"}]", rows(BlockedLogsUri.blockedLogsUri, "object", null));
    }

    private static ResolvedNumber resolved(String number, String country, String state, String city) {
        ResolvedNumber r = new ResolvedNumber();
        r.number = number;
        r.country = country;
        r.state = state;
        r.city = city;
        return r;
    }

    @Test
    public void phoneDetailsRoundTripThroughTheirManager() throws Exception {
        SystemProviders.contact(cr, "+919812345678", 7L, "Ann");
        PhoneDetailsManager details = PhoneDetailsManager.getInstance();
        details.savePhoneDetail(cr, resolved("+919812345678", "India", "Maharashtra", "Mumbai"));
        boolean[] told = {false};
        cr.registerContentObserver(PhoneDetailsUri.phoneDetailsUri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told[0] = true;
            }
        });
        details.saveAllPhoneDetails(cr, new ArrayList<>(Arrays.asList(
                resolved("+441234567890", "UK", "UNKNOWN", "UNKNOWN"),
                resolved("+12125550100", "USA", "New York", "New York"),
                resolved("+441234567890", "UK", "London", "London"))));
        assertTrue("the lists over the stored details are told to reload", told[0]);

        ResolvedNumber back = details.getPhoneDetail(cr, "+919812345678");
        assertEquals("India/Maharashtra/Mumbai", back.country + "/" + back.state + "/" + back.city);
        assertNull(details.getPhoneDetail(cr, "+10000000000"));
        assertEquals("[Ann]", rows(PhoneDetailsUri.phoneDetailsUri, "contactName", "isContact='Y'"));
        assertEquals(new HashSet<>(Arrays.asList("+919812345678")), PhoneDetailsManager.getContactNumbers(cr, true));
        assertEquals(new HashSet<>(Arrays.asList("+441234567890", "+12125550100")), PhoneDetailsManager.getContactNumbers(cr, false));
        assertEquals(3, PhoneDetailsManager.getAllPhoneDetails(cr).size());

        // the first UK entry was kept, and it is the unknown one
        details.deleteUnknownPhoneDetails(cr);
        assertEquals("[+12125550100, +919812345678]", rows(PhoneDetailsUri.phoneDetailsUri, "phoneNumber", null));
        details.deleteAllPhoneDetails(cr);
        assertTrue(PhoneDetailsManager.getAllPhoneDetails(cr).isEmpty());
    }
}
