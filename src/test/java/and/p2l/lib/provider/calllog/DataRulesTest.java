package and.p2l.lib.provider.calllog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;

import and.p2l.lib.SystemProviders;
import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.provider.PhoneDetailsUri;

import com.albevex.base.data.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The rules the data rests on: number normalisation and groups, row grouping, escaped literals. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // a sandbox of their own: the number stores and caches are static
public class DataRulesTest {

    @Test
    public void numbersNormaliseToTheHomeCountryAndGroupBySpelling() {
        SystemProviders.start("in");
        // trunk prefix dropped, home dial code added; the home access prefix starts another country
        assertEquals("+919812345678", ContactCache.normalizeNumber("098123-45678"));
        assertEquals("+441234567890", ContactCache.normalizeNumber("0044 1234 567890"));
        assertEquals("+12125550100", ContactCache.normalizeNumber("+1 (212) 555-0100"));
        ContactCache.addGroupedNumber("098123-45678");
        ContactCache.addGroupedNumber("+919812345678");
        String[] group = ContactCache.getGroupedNumbers("9812345678");
        Arrays.sort(group);
        assertArrayEquals(new String[] {"+919812345678", "098123-45678", "9812345678"}, group);
        assertArrayEquals(new String[] {"+441234567890"}, ContactCache.getGroupedNumbers("+441234567890"));

        SystemProviders.start("us");
        // keypad letters become digits
        assertEquals("+18003569377", ContactCache.normalizeNumber("1-800-FLOWERS"));
        SystemProviders.start("ot");
        assertEquals("0981234", ContactCache.normalizeNumber("0981-234"));
    }

    @Test
    public void groupingKeepsTheFirstRowOfEachGroupWithItsTypes() {
        MatrixCursor rows = new MatrixCursor(new String[] {"country", "state", "total"});
        rows.addRow(new Object[] {"India", "Goa", 3L});
        rows.addRow(new Object[] {"India", null, 2L});
        rows.addRow(new Object[] {"India", "Goa", 1L});
        rows.addRow(new Object[] {"UK", null, 4L});
        rows.addRow(new Object[] {"India", null, 5L});
        Cursor grouped = DataProvider.firstOfEachGroup(rows, "country, state".split(","));
        StringBuilder got = new StringBuilder();
        while (grouped.moveToNext()) {
            got.append(grouped.getString(0)).append('/').append(grouped.getString(1)).append('=').append(grouped.getLong(2))
                    .append(grouped.getType(2) == Cursor.FIELD_TYPE_INTEGER ? " " : "? ");
        }
        assertEquals("India/Goa=3 India/null=2 UK/null=4 ", got.toString());
    }

    @Test
    public void escapedValuesMatchAsLiterals() {
        ContentResolver cr = SystemProviders.start("in");
        cr.insert(PhoneDetailsUri.phoneDetailsUri, SystemProviders.values("phoneNumber", "+2252", "country", "Cote d'Ivoire"));
        cr.insert(PhoneDetailsUri.phoneDetailsUri, SystemProviders.values("phoneNumber", "+911", "country", "India"));
        try (Cursor c = cr.query(PhoneDetailsUri.phoneDetailsUri, null, "country='" + DataProvider.escape("Cote d'Ivoire") + "'", null, null)) {
            assertEquals(1, c.getCount());
            c.moveToNext();
            assertEquals("+2252", c.getString(c.getColumnIndex("phoneNumber")));
        }
        assertEquals("", DataProvider.escape(null));
        assertEquals("number IN (?,?,?)", DataProvider.inClause("number", 3));
    }
}
