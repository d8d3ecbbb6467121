package and.p2l.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import and.carrier.lib.lookup.DefaultSettings;
import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.provider.ContentProviderCommon;

import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.libs.resolvenumbers.CountryRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Stand-in for the system call log, SMS and contacts providers, which Robolectric does not have:
 * one SQLite table per authority, queried with the projection, selection and sort order as given
 * (phone_lookup/NUMBER answers the contact rows of that number). start() also sets up what the
 * app's start sets before the data code runs.
 */
public class SystemProviders extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * The app's provider as the manifest declares it (Robolectric creates none by itself; the URI
     * classes must load after its onCreate, as on a device), the app context, settings with their
     * defaults, the home country, telephony ready, the read permissions, and these providers.
     */
    public static ContentResolver start(String homeIso2) {
        ContentProviderCommon.authority = ".db.ContentProviderCommon"; // as a new process has it
        Robolectric.buildContentProvider(ContentProviderCommon.class).create();
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.appContext = app;
        AppSettings.getInstance().preferences = app.getSharedPreferences("and.p2l_preferences", 0);
        DefaultSettings.setDefaults();
        CountryRegistry.getInstance().setHomeIso2(homeIso2);
        TelephonyInfoCollector.getInstance().ready = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        ContactCache.clearGroups();
        ContactCache.lookupDisabled = false;
        for (String authority : new String[] {CallLog.AUTHORITY, "sms", ContactsContract.AUTHORITY}) {
            Robolectric.setupContentProvider(SystemProviders.class, authority);
        }
        return app.getContentResolver();
    }

    public static void call(ContentResolver cr, String number, long date, int type, String duration) {
        cr.insert(CallLog.Calls.CONTENT_URI, values("number", number, "date", date, "type", type, "duration", duration));
    }

    public static void sms(ContentResolver cr, String address, long date, String body, int type) {
        cr.insert(Uri.parse("content://sms/"), values("address", address, "date", date, "body", body, "type", type));
    }

    public static void contact(ContentResolver cr, String number, long contactId, String name) {
        cr.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values("data1", number, "contact_id", contactId, "display_name", name));
    }

    public static ContentValues values(Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Long) cv.put((String) pairs[i], (Long) v);
            else if (v instanceof Integer) cv.put((String) pairs[i], (Integer) v);
            else cv.put((String) pairs[i], (String) v);
        }
        return cv;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, duration TEXT)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, person TEXT, date INTEGER, body TEXT, type INTEGER, read INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, data1 TEXT, contact_id INTEGER, display_name TEXT, photo_id INTEGER DEFAULT 0, mimetype TEXT DEFAULT 'vnd.android.cursor.item/phone_v2')");
        return true;
    }

    private static String table(Uri uri) {
        return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "sms".equals(uri.getAuthority()) ? "sms" : "phones";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (CallLog.AUTHORITY.equals(uri.getAuthority()) && getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading the call log requires READ_CALL_LOG");
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            // as the platform's call log: known columns only (the sort order may carry a LIMIT)
            HashMap<String, String> columns = new HashMap<>();
            for (String column : new String[] {"_id", "number", "date", "type", "duration"}) columns.put(column, column);
            qb.setProjectionMap(columns);
            qb.setStrictColumns(true);
        } else if (uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("phone_lookup")) {
            HashMap<String, String> columns = new HashMap<>();
            columns.put("_id", "contact_id AS _id");
            columns.put("display_name", "display_name");
            columns.put("photo_id", "photo_id");
            qb.setProjectionMap(columns);
            qb.appendWhere("data1 = ");
            qb.appendWhereEscapeString(uri.getLastPathSegment());
        }
        return qb.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) { // one row, by its id
            return db.delete(table(uri), "_id=?", new String[] {uri.getLastPathSegment()});
        }
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
