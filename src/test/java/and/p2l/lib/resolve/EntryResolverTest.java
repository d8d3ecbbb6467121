package and.p2l.lib.resolve;

import static and.p2l.lib.SystemProviders.call;
import static and.p2l.lib.SystemProviders.contact;
import static and.p2l.lib.SystemProviders.sms;
import static and.p2l.lib.SystemProviders.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import and.p2l.lib.SystemProviders;
import and.p2l.lib.app.jobs.CallsJobService;
import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.provider.PhoneDetailsUri;

import com.albevex.core.tasks.BaseTask;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The update task resolves the numbers of the contacts, call log and SMS into phone_details. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // a sandbox of their own: the number stores and caches are static
public class EntryResolverTest {

    @Test
    public void updateFillsPhoneDetailsFromCallsSmsAndContacts() {
        ContentResolver cr = SystemProviders.start("in");
        contact(cr, "+919812345678", 7L, "Ann");
        call(cr, "09812345678", 1000L, 1, "10");
        call(cr, "+441234567890", 2000L, 3, "0");
        call(cr, "+441234567890", 2500L, 1, "5");
        call(cr, "+12125550100", 3000L, 2, "60");
        sms(cr, "+8613912345678", 4000L, "hi", 1);
        // a number stored as a contact before, no longer among the contacts
        cr.insert(PhoneDetailsUri.phoneDetailsUri, values("phoneNumber", "+919000000000", "phoneDetail", "{}", "isContact", "Y", "contactName", "Old", "country", "India", "state", "Unknown", "district", "", "city", ""));

        ArrayList<String> progress = new ArrayList<>();
        BaseTask.setup(RuntimeEnvironment.getApplication(), (position, length) -> progress.add(position + "/" + length));
        BaseTask.errorMessage = null;
        EntryResolver.getInstance().execute();
        assertNull(BaseTask.errorMessage);
        // one step per row read: the contact, three grouped call-log rows, the SMS
        assertEquals("[1/5, 2/5, 3/5, 4/5, 5/5]", progress.toString());

        ArrayList<String> stored = new ArrayList<>();
        try (Cursor c = cr.query(PhoneDetailsUri.phoneDetailsUri, null, null, null, "phoneNumber")) {
            while (c.moveToNext()) {
                stored.add(c.getString(c.getColumnIndex("phoneNumber")) + " " + c.getString(c.getColumnIndex("country"))
                        + " " + c.getString(c.getColumnIndex("isContact")) + c.getString(c.getColumnIndex("contactName")));
            }
        }
        // countries from the dial code; a local spelling gets a country only from the number stores (none here)
        assertEquals("[+12125550100 USA N, +441234567890 UK N, +8613912345678 China N, +919000000000 India POld, "
                + "+919812345678 India YAnn, 09812345678 Unknown N]", stored.toString());
        // the number groups built on the way: both spellings of Ann's number
        assertEquals(2, ContactCache.getGroupedNumbers("+919812345678").length);

        ArrayList<String> countries = new ArrayList<>();
        try (Cursor c = cr.query(PhoneDetailsUri.countryStateUri, new String[] {"country", "state", "count(*) as total_entries_for_location"}, null, null, "country, state")) {
            while (c.moveToNext()) countries.add(c.getString(0) + "/" + c.getString(1) + ":" + c.getInt(2));
        }
        assertEquals("[China/Unknown:1, India/Unknown:2, UK/Unknown:1, USA/Unknown:1, Unknown/Unknown:1]", countries.toString());

        // a number resolved on demand is stored too, and then served from memory
        ResolvedNumber gb = EntryResolver.resolve("+442079460000");
        assertEquals("UK", gb.country);
        assertSame(gb, EntryResolver.resolve("+442079460000"));
        try (Cursor c = cr.query(PhoneDetailsUri.phoneDetailsUri, null, "phoneNumber=?", new String[] {"+442079460000"}, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aSourceTheSystemRefusesIsSkipped() {
        ContentResolver cr = SystemProviders.start("gb");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        call(cr, "+33123456789", 1000L, 1, "10");
        sms(cr, "+8613800000000", 2000L, "hi", 1);
        BaseTask.errorMessage = null;
        EntryResolver.getInstance().execute();
        assertNull(BaseTask.errorMessage);
        try (Cursor c = cr.query(PhoneDetailsUri.phoneDetailsUri, new String[] {"phoneNumber"}, null, null, null)) {
            c.moveToNext();
            assertEquals("+8613800000000", c.getString(0));
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void callsJobIsScheduledOnCallLogChanges() {
        new CallsJobService().schedule(RuntimeEnvironment.getApplication());
        JobInfo job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class).getPendingJob(1101);
        assertEquals(CallsJobService.class.getName(), job.getService().getClassName());
        assertEquals(CallLog.Calls.CONTENT_URI, job.getTriggerContentUris()[0].getUri());
        assertTrue((job.getTriggerContentUris()[0].getFlags() & JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS) != 0);
    }
}
