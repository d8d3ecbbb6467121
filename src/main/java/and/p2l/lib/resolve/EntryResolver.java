/*
 * Turns phone numbers into ResolvedNumber records through three layers: a static in-memory map,
 * the stored phone details read through PhoneDetailsManager, and PhoneResolver as the last resort,
 * whose results are written back to storage. resolve answers one number on demand. doWork, run as
 * a background task, walks contacts, the call log and the SMS inbox to resolve their numbers in
 * bulk and report progress. The contacts pass also rewrites the isContact and contactName columns
 * of the stored details, with ContactCache.lookupDisabled switched on during that work.
 */
package and.p2l.lib.resolve;

import and.p2l.R;
import com.albevex.core.util.AppUtils;
import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.provider.PhoneDetailsManager;
import and.p2l.lib.provider.PhoneDetailsUri;
import and.p2l.lib.provider.calllog.CallLogProvider;
import and.p2l.lib.provider.calllog.PhoneContactProvider;
import and.p2l.lib.provider.calllog.ProviderBase;
import and.p2l.lib.provider.calllog.SmsProvider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import androidx.core.content.ContextCompat;

import com.albevex.base.data.DataProvider;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.tasks.BaseTask;
import com.albevex.libs.resolvenumbers.PhoneResolver;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

import timber.log.Timber;

public final class EntryResolver extends BaseTask {
	/**
	 * index gives each source its slot in the cursor array of doWork.
	 */
	public static enum DataSource {
        CONTACTS(0), RECENT_CALLS(1), SMS(2);
        int index;
        DataSource(int index) {
            this.index = index;
        }
    }

	private static final EntryResolver instance = new EntryResolver();
	/**
	 * Shared by resolve and doWork and keyed by the number string exactly as read, so differently
	 * formatted forms of one number get separate entries.
	 */
	private static final HashMap<String,ResolvedNumber> cache = new HashMap<String,ResolvedNumber>(200);

	/** Returns the single instance of EntryResolver */
	public static EntryResolver getInstance() {
	    return instance;
	}

	/**
	 * First entry wins: a later entry for a number already present is ignored, and null is
	 * dropped.
	 */
	public static void cacheEntry(ResolvedNumber entry) {
		if (entry != null) {
		    String number = entry.number;
			if (!cache.containsKey(number))
			    cache.put(number, entry);
		    }
		}

	private static ResolvedNumber getCached(String number) {
		return cache.get(number);
	}

	/**
	 * Empties both layers, so the next resolve of any number goes to PhoneResolver again.
	 */
	public static void clearCache()	{
		cache.clear();
		final ContentResolver resolver = AppUtils.appContext.getContentResolver();
		PhoneDetailsManager.getInstance().deleteAllPhoneDetails(resolver);
	}

	public static ResolvedNumber resolve(String number)	{
		ResolvedNumber entry = getCached(number);

		if (entry == null) {
			ContentResolver resolver = AppUtils.appContext.getContentResolver();
			entry = PhoneDetailsManager.getInstance().getPhoneDetail(resolver, number);
			// Only a number missing from both memory and storage reaches PhoneResolver; a failed
			// save is printed, and the entry is still cached and returned.
			if (entry == null) {
				entry = PhoneResolver.getInstance().resolve(number, false);

                try {
                    PhoneDetailsManager.getInstance().savePhoneDetail(resolver, entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			// A null result is not cached, so the same number is tried again on the next call.
			if (entry != null) {
                cacheEntry(entry);
            }
        }
		return entry;
    }

	@Override
	public void doWork() {

		// Loop over all our contacts and try to resolve each phone number. Skip if already resolved.
		// Loop over all calls and SMS and try to resolve each call.
		

		Context context = AppUtils.appContext;
        if (context == null) {
            return;
        }

        Timber.d("Resolving Entries");
        final ContentResolver resolver = context.getContentResolver();
        final HashSet<String> dedupContacts = new HashSet<String>();
        // All three collections are loaded before any source is read, so the contact-flag update
        // below compares against storage as it was when the run began.
        final HashSet<String> contactsWithPrefix = PhoneDetailsManager.getInstance().getContactNumbers(resolver, true);
        final HashSet<String> contactsNoPrefix = PhoneDetailsManager.getInstance().getContactNumbers(resolver, false);
        final HashMap<String, String> allDetails = PhoneDetailsManager.getInstance().getAllPhoneDetails(resolver);

        DataSource[] sourcesToLoad = {DataSource.CONTACTS, DataSource.RECENT_CALLS, DataSource.SMS};
        final DataSource[] contactsOnly = {DataSource.CONTACTS};
        Cursor[] cursors = new Cursor[3];
        if (!TelephonyInfoCollector.getInstance().ready) {
            sourcesToLoad = contactsOnly;
        }
        int totalCount = 0;

        // The first pass only opens cursors, so that their row counts can be summed into
        // totalCount, the denominator for reportProgress.
        for (DataSource dataSource: sourcesToLoad) {
            DataProvider provider;
            if (dataSource == DataSource.RECENT_CALLS) {
                provider = new CallLogProvider(ProviderBase.CallFilter.ALL);
            }
            else if (dataSource == DataSource.SMS) {
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                provider = new SmsProvider();
            }
            else {
                provider = new PhoneContactProvider();
            }
            Cursor cursor = provider.query();
            if (cursor != null) {
                totalCount += cursor.getCount();
                cursors[dataSource.index] = cursor;
            }
        }

        final ArrayList<String> toLookup = new ArrayList<String>();
        final List<CallLogEntry> callLogEntries = new ArrayList<CallLogEntry>();
        final ArrayList<ResolvedNumber> toInsert = new ArrayList<ResolvedNumber>();
        // At most this many rows are read per source, yet totalCount holds full cursor sizes, so a
        // contacts cursor of 25000 rows adds 25000 to the total but only 20000 progress steps.
        final int limit = 20000;
        int progress = 0;
        PhoneResolver pr = PhoneResolver.getInstance();

        try {
        for (DataSource dataSource: sourcesToLoad) {
            toInsert.clear();
            toLookup.clear();

            DataProvider provider;

            if (dataSource == DataSource.RECENT_CALLS) {
                provider = new CallLogProvider(ProviderBase.CallFilter.ALL);
            }
            else if (dataSource == DataSource.SMS) {
                // Repeats the check from the first pass; the providers built here are needed only
                // for readRow.
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                provider = new SmsProvider();
            }
            else {
                provider = new PhoneContactProvider();
            }

            Cursor cursor = cursors[dataSource.index];
            // A source the system refused (e.g. no call-log permission) has no cursor.
            if (cursor == null) continue;
            int count = 0;

            while (cursor.moveToNext() && count != limit) {
                String phoneNumber;
                if (dataSource == DataSource.SMS) {
                    phoneNumber = ((SmsRecord)provider.readRow(cursor)).phoneNumber;
                }
                else {
                    phoneNumber = ((CallLogEntry)provider.readRow(cursor)).phoneNumber;
                }

                // dedupContacts gathers every number read from contacts, for the flag update at
                // the end of this pass.
                if (dataSource == DataSource.CONTACTS) {
                    dedupContacts.add(phoneNumber);
                }
                ContactCache.addGroupedNumber(phoneNumber);

                // The cache is checked as rows are read and filled only after the loop, so a
                // number on several rows of one source is queued once per row.
                boolean found = (getCached(phoneNumber) != null);
                if (found) {
                    progress++;
                    reportProgress(progress, totalCount);
                }
                else {
                    toLookup.add(phoneNumber);
                }
                count++;
            }
            cursor.close();

            if (dataSource == DataSource.CONTACTS) {
                // Set only after the contacts cursor is read, and cleared at the end of the
                // contacts block, so it is on while contact numbers are resolved and their flags
                // updated.
                ContactCache.lookupDisabled = true;
            }

            for (String number: toLookup) {
                ResolvedNumber entry;
                // A stored JSON detail is reused without resolving; if parsing fails, the partly
                // filled entry is still cached.
                if (allDetails.containsKey(number)) {
                    String json = allDetails.get(number);
                    entry = new ResolvedNumber();
                    try {
                        entry.parseJson(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cacheEntry(entry);
                }
                else {
                    // Only freshly resolved entries are batched for insert, so stored ones are not
                    // written twice.
                    entry = pr.resolve(number, false);
                    cacheEntry(entry);
                    toInsert.add(entry);
                }
                progress++;
                reportProgress(progress, totalCount);
            }

            if (toInsert.size() > 0) {
                PhoneDetailsManager.getInstance().saveAllPhoneDetails(resolver, toInsert);
            }

            // Update the contact flags of the stored phone details.
            if (dataSource == DataSource.CONTACTS) {
                ContentValues cv = new ContentValues();

                // Numbers that were not seen among the contacts read above.
                cv.put("isContact", "P");
                HashSet<String> changes = new HashSet<String>(contactsWithPrefix);
                changes.removeAll(dedupContacts);
                for (String number: changes) {
                    resolver.update(PhoneDetailsUri.phoneDetailsUri, cv, "phoneNumber=?", new String[] { number });
                }

                // Numbers that were seen among the contacts read above.
                changes = new HashSet<String>(contactsNoPrefix);
                changes.retainAll(dedupContacts);
                // cv still holds isContact from the first loop; put replaces it, and contactName
                // is replaced for each number.
                cv.put("isContact", "Y");
                for (String number: changes) {
                    // Set the contact name as well.
                    cv.put("contactName", ContactCache.getContactName(number));
                    resolver.update(PhoneDetailsUri.phoneDetailsUri, cv, "phoneNumber=?", new String[] { number });
                }
                // The batch is done with the cache alone; later lookups read the contacts again.
                ContactCache.lookupDisabled = false;
            }
        }
        } finally {
            // Closes any cursor left open, such as those of sources not yet reached when an
            // exception leaves the loop.
            for (Cursor c : cursors) {
                if (c != null && !c.isClosed()) c.close();
            }
        }

        PhoneResolver.getInstance();
        // Frees the caches of PhoneResolver once the whole run is done.
        pr.clearCaches();
	}

	@Override
	public int getStatusResource() {
		return R.string.task_status_resolving;
	}

}
