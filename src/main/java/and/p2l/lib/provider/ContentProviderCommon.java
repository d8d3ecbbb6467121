package and.p2l.lib.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import and.p2l.lib.app.MainApplication;

import com.crashlytics.android.Crashlytics;
import com.albevex.core.diagnostics.ElapsedTimer;
import com.albevex.core.util.AppInfo;

import java.util.HashMap;

import timber.log.Timber;

/**
 * One provider for the phone_details, blocked_numbers and blocked_logs tables, plus three grouped
 * read-only views of phone_details.
 */
public class ContentProviderCommon extends ContentProvider {

  /*
 * Constants used by the Uri matcher to choose an action based on the pattern
 * of the incoming URI
 */
  private static final int INCOMING_DETAILS = 1;
  /**
   * The grouped URIs are read-only: only query and getType accept them, while insert, update and
   * delete throw IllegalArgumentException.
   */
  private static final int INCOMING_CITY_ONLY_GROUP = 2;
  private static final int INCOMING_DISTRICT_ONLY_GROUP = 3;
  private static final int INCOMING_COUNTRY_STATE_ONLY_GROUP = 4;

  private static final int INCOMING_BLOCKED = 5;
  private static final int INCOMING_BLOCK_LOGS = 6;


  private DatabaseHelper databaseHelper;
  // Database variables
  private SQLiteDatabase writableDatabase;

  // Database variables
  private SQLiteDatabase readableDatabase;

  /**
   * Compiled once in onCreate and reused by every bulkInsert call; its eight bind positions follow
   * insertProjection.
   */
  private SQLiteStatement insertStatement;

  // A UriMatcher instance
  private static UriMatcher uriMatcher;

  // Builds the queries run against the readable database
  private SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();


  // Parameterized insert statement for the phone details table, used by bulkInsert
  static final String insertSql;
  /**
   * Identity maps; SQLiteQueryBuilder rejects any requested column not listed here, and a null
   * projection returns exactly the listed columns.
   */
  private static final HashMap<String, String> phoneDetailsProjectionMap;
  private static final HashMap<String, String> blockedNumbersProjectionMap;
  private static final HashMap<String, String> blockedLogsProjectionMap;

  // Prefixed with the application's package name in onCreate
  public static String authority = ".db.ContentProviderCommon";


  static {
    StringBuilder buf;
    // The order here fixes the placeholder positions; bindValue(1) to bindValue(8) in bulkInsert
    // must follow the same order.
    String[] insertProjection = new String[]{
        DatabaseHelper.PHONE_NUMBER,
        DatabaseHelper.PHONE_DETAIL,
        DatabaseHelper.IS_CONTACT,
        DatabaseHelper.CONTACT_NAME,
        DatabaseHelper.CITY,
        DatabaseHelper.DISTRICT,
        DatabaseHelper.STATE,
        DatabaseHelper.COUNTRY
    };
    buf = new StringBuilder();
    buf.append("INSERT INTO ");
    buf.append(DatabaseHelper.TABLE_NAME);
    buf.append(" (");
    for (String anInsertProjection : insertProjection) {
      buf.append(anInsertProjection).append(" ,");
    }
    int endIndex = buf.length();
    // Drops the trailing " ," after the last column, e.g. "(a ,b ," becomes "(a ,b".
    buf.delete(endIndex - 2, endIndex);
    buf.append(") VALUES( ");
    for (String anInsertProjection : insertProjection) {
      // The loop variable is not read; one placeholder is written per column.
      buf.append(" ? ,");
    }
    endIndex = buf.length();
    buf.delete(endIndex - 2, endIndex);
    buf.append(")");
    // For these eight columns the result is "INSERT INTO phone_details (phoneNumber ,phoneDetail
    // ,isContact ,contactName ,city ,district ,state ,country) VALUES(  ? , ? , ? , ? , ? , ? , ?
    // , ?)".
    insertSql = buf.toString();

    phoneDetailsProjectionMap = new HashMap<>();
    blockedNumbersProjectionMap = new HashMap<>();
    blockedLogsProjectionMap = new HashMap<>();


    /*
     * The projection maps map column names in the provider to column
     * names in the database.
     */

    phoneDetailsProjectionMap.put(DatabaseHelper.KEY_ID, DatabaseHelper.KEY_ID);
    phoneDetailsProjectionMap.put(DatabaseHelper.PHONE_NUMBER, DatabaseHelper.PHONE_NUMBER);
    phoneDetailsProjectionMap.put(DatabaseHelper.PHONE_DETAIL, DatabaseHelper.PHONE_DETAIL);
    phoneDetailsProjectionMap.put(DatabaseHelper.IS_CONTACT, DatabaseHelper.IS_CONTACT);
    phoneDetailsProjectionMap.put(DatabaseHelper.CONTACT_NAME, DatabaseHelper.CONTACT_NAME);
    phoneDetailsProjectionMap.put(DatabaseHelper.CITY, DatabaseHelper.CITY);
    phoneDetailsProjectionMap.put(DatabaseHelper.DISTRICT, DatabaseHelper.DISTRICT);
    phoneDetailsProjectionMap.put(DatabaseHelper.STATE, DatabaseHelper.STATE);
    phoneDetailsProjectionMap.put(DatabaseHelper.COUNTRY, DatabaseHelper.COUNTRY);

    /*
     * Blocked numbers
     */
    blockedNumbersProjectionMap.put(DatabaseHelper.KEY_ID, DatabaseHelper.KEY_ID);
    blockedNumbersProjectionMap.put(DatabaseHelper.NUMBER, DatabaseHelper.NUMBER);
    blockedNumbersProjectionMap.put(DatabaseHelper.INTERNATIONAL_NUMBER, DatabaseHelper.INTERNATIONAL_NUMBER);

    /*
     * Blocked Logs
     */
    blockedLogsProjectionMap.put(DatabaseHelper.KEY_ID, DatabaseHelper.KEY_ID);
    blockedLogsProjectionMap.put(DatabaseHelper.LOG_TYPE, DatabaseHelper.LOG_TYPE);
    blockedLogsProjectionMap.put(DatabaseHelper.OBJECT, DatabaseHelper.OBJECT);
    blockedLogsProjectionMap.put(DatabaseHelper.DATETIME, DatabaseHelper.DATETIME);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int count;

    // Only whole-table URIs can be deleted from; a null selection deletes every row, and observers
    // are notified even when nothing was deleted.
    switch (uriMatcher.match(uri)) {
      case INCOMING_DETAILS:
        count = writableDatabase.delete(
            DatabaseHelper.TABLE_NAME,  // The database table name
            selection,                     // The incoming where clause column names
            selectionArgs                  // The incoming where clause values
        );
        break;

      case INCOMING_BLOCKED:
        count = writableDatabase.delete(
            DatabaseHelper.TABLE_BLOCKED,  // The database table name
            selection,                     // The incoming where clause column names
            selectionArgs                  // The incoming where clause values
        );
        break;

      case INCOMING_BLOCK_LOGS:
        count = writableDatabase.delete(
            DatabaseHelper.TABLE_BLOCK_LOGS,  // The database table name
            selection,                        // The incoming where clause column names
            selectionArgs                     // The incoming where clause values
        );
        break;

      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /*Gets a handle to the content resolver for your application to notify
    observers of the change in data.*/
    getContext().getContentResolver().notifyChange(uri, null);

    // returns the number of rows deleted.
    return count;
  }

  @Override
  public String getType(Uri uri) {

    // Every type is a directory type; no single-row URI pattern is registered.
    switch (uriMatcher.match(uri)) {
      // Phone details, including the grouped variants
      case INCOMING_DETAILS:
      case INCOMING_CITY_ONLY_GROUP:
      case INCOMING_DISTRICT_ONLY_GROUP:
      case INCOMING_COUNTRY_STATE_ONLY_GROUP:
        return "vnd.android.cursor.dir/vnd.and.p2l.lib.phone_details";
      // Blocked numbers
      case INCOMING_BLOCKED:
        return "vnd.android.cursor.dir/vnd.and.p2l.lib.blocked_numbers";
      // Blocked logs
      case INCOMING_BLOCK_LOGS:
        return "vnd.android.cursor.dir/vnd.and.p2l.lib.blocked_logs";
      // If the URI pattern doesn't match any permitted patterns, throws an exception.
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    int uriType;
    ContentValues values;
    long rowID;
    Uri rowUri;

    // Decode the incoming URI pattern and check it
    uriType = uriMatcher.match(uri);

    // Creates a new ContentValues instance
    if (initialValues != null) {
      values = new ContentValues(initialValues);
    } else {
      values = new ContentValues();
    }

    // An unmatched URI gives UriMatcher.NO_MATCH and lands in default.
    switch (uriType) {
      case INCOMING_BLOCKED:
        // replace() turns a clash on UNIQUE(number) into delete-then-insert, so the row gets a new
        // _id; it returns -1 on failure, which reaches the SQLException below.
        rowID = writableDatabase.replace(
            DatabaseHelper.TABLE_BLOCKED, // The data source for insert
            DatabaseHelper.NUMBER, // null column hack
            values);
        break;

      case INCOMING_DETAILS:
        // Same replace rule for UNIQUE(phoneNumber); with empty values the null column hack writes
        // a row whose phoneNumber is NULL.
        rowID = writableDatabase.replace(
            DatabaseHelper.TABLE_NAME, // The data source for insert
            DatabaseHelper.PHONE_NUMBER, // null column hack
            values);
        break;

      case INCOMING_BLOCK_LOGS:
        // blocked_logs has no unique column, so every call adds a new row.
        rowID = writableDatabase.insert(
            DatabaseHelper.TABLE_BLOCK_LOGS, // The data source for insert
            null, // null column hack
            values);
        break;

      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    // If the insert succeeded, the row ID exists.
    if (rowID > 0) {
      /*Gets a handle to the content resolver object for your application*/
      getContext().getContentResolver().notifyChange(uri, null);


    /*
     * Returns a URI that points to the newly-inserted item, after notifying
     * observers of that URI as well.
     */
      rowUri = ContentUris.withAppendedId(uri, rowID);

    /*Gets a handle to the content resolver object for your application*/
      getContext().getContentResolver().notifyChange(rowUri, null);
      // Observers of the table URI and of the new row's URI are both notified before the row URI
      // is returned.
      return rowUri;

    }

    // If the insert didn't succeed, then the rowID is <= 0
    throw new SQLException("Failed to insert row into " + uri + " with values (" + values.toString() + ")");
  }

  /**
   * Writes only to phone_details through the compiled insertSql, whatever the URI; all rows share
   * one transaction, so one failure rolls back every row written before it.
   */
  @Override
  public int bulkInsert(Uri uri, ContentValues[] valuesCollection) {

    ContentValues values;
    int rowCount = 0;
    String tag = "multi insert entries";

    ElapsedTimer.markStart(tag);
    boolean error = false;
    try {
      // Exceptions other than SQLiteConstraintException still pass through finally, where
      // endTransaction without setTransactionSuccessful rolls the rows back.
      writableDatabase.beginTransaction();
      for (ContentValues entry : valuesCollection) {
        values = entry;
        insertStatement.clearBindings();
        // Each of the eight fields must be a String or absent; any other type stored in the
        // ContentValues throws ClassCastException here.
        bindValue(1, (String) values.get(DatabaseHelper.PHONE_NUMBER));
        bindValue(2, (String) values.get(DatabaseHelper.PHONE_DETAIL));
        bindValue(3, (String) values.get(DatabaseHelper.IS_CONTACT));
        bindValue(4, (String) values.get(DatabaseHelper.CONTACT_NAME));
        bindValue(5, (String) values.get(DatabaseHelper.CITY));
        bindValue(6, (String) values.get(DatabaseHelper.DISTRICT));
        bindValue(7, (String) values.get(DatabaseHelper.STATE));
        bindValue(8, (String) values.get(DatabaseHelper.COUNTRY));
        insertStatement.execute();
        rowCount++;
      }
      writableDatabase.setTransactionSuccessful();
    } catch (SQLiteConstraintException e) {
      e.printStackTrace();
      error = true;
    } finally {
      writableDatabase.endTransaction();
    }
    // The transaction was rolled back, so fall back to inserting row by row
    if (error) {
      // After a constraint failure each row is resent through insert(), which uses replace, so a
      // phone number already stored is overwritten instead of failing; this path needs a
      // phone_details URI, since insert() routes by the URI.
      System.out.print("Trying single row inserts");
      rowCount = 0;
      for (ContentValues entry : valuesCollection) {
        values = entry;
        insert(uri, values);
        rowCount++;
      }
    } else {
      getContext().getContentResolver().notifyChange(uri, null);
    }
    ElapsedTimer.elapsedSeconds(tag, true);
    return rowCount;
  }

  /**
   * bindString does not accept null, so absent fields are bound as SQL NULL instead.
   */
  private void bindValue(int index, String value) {
    if (value == null) {
      insertStatement.bindNull(index);
    } else {
      insertStatement.bindString(index, value);
    }
  }

  /**
   * Initializes the content provider when it is created.
   */
  @Override
  public boolean onCreate() {
    MainApplication.initSettings(getContext());
    // Creates a new UriMatcher object.
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // The authority becomes the package name plus the suffix, e.g.
    // "com.example.db.ContentProviderCommon"; the Uri classes read it when they load, so they must
    // load after this line.
    authority = AppInfo.getPackageName(getContext()) + authority;

        /*
         * Sets up paths that the matcher recognizes.
         * Don't forget to add new matchers above if required.
         */
    uriMatcher.addURI(authority, DatabaseHelper.TABLE_NAME, INCOMING_DETAILS);

    // Matches paths such as phone_details/city under the same authority; the first segment comes
    // from TABLE_NAME.
    uriMatcher.addURI(authority, DatabaseHelper.TABLE_NAME + "/city", INCOMING_CITY_ONLY_GROUP);
    uriMatcher.addURI(authority, DatabaseHelper.TABLE_NAME + "/district", INCOMING_DISTRICT_ONLY_GROUP);
    uriMatcher.addURI(authority, DatabaseHelper.TABLE_NAME + "/country_state", INCOMING_COUNTRY_STATE_ONLY_GROUP);
    uriMatcher.addURI(authority, DatabaseHelper.TABLE_BLOCKED, INCOMING_BLOCKED);
    uriMatcher.addURI(authority, DatabaseHelper.TABLE_BLOCK_LOGS, INCOMING_BLOCK_LOGS);
    // Constructs a new instance of the SQLite database handler.
    databaseHelper = new DatabaseHelper(getContext());

    // Opens a writable and readable database.
    writableDatabase = databaseHelper.getWritableDatabase();
    readableDatabase = databaseHelper.getReadableDatabase();

    // Needs the writable database opened above; bulkInsert depends on this statement.
    insertStatement = writableDatabase.compileStatement(insertSql);

    return true;
  }


  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection,
                      String[] selectionArgs, String sortOrder) {
    // Stays null when the query throws; the exception is logged, not rethrown, so callers must
    // handle a null cursor.
    Cursor cursor = null;
    String groupBy;

    // Sets the table name and projection map for the matched URI
    switch (uriMatcher.match(uri)) {
      case INCOMING_DETAILS:
      case INCOMING_CITY_ONLY_GROUP:
      case INCOMING_DISTRICT_ONLY_GROUP:
      case INCOMING_COUNTRY_STATE_ONLY_GROUP:
        // The builder is one shared field, re-pointed at the matched table and projection map on
        // every call; query is synchronized, so a concurrent call can't re-point it mid-query.
        queryBuilder.setTables(DatabaseHelper.TABLE_NAME);
        queryBuilder.setProjectionMap(phoneDetailsProjectionMap);
        break;
      case INCOMING_BLOCKED:
        queryBuilder.setTables(DatabaseHelper.TABLE_BLOCKED);
        queryBuilder.setProjectionMap(blockedNumbersProjectionMap);
        break;
      case INCOMING_BLOCK_LOGS:
        queryBuilder.setTables(DatabaseHelper.TABLE_BLOCK_LOGS);
        queryBuilder.setProjectionMap(blockedLogsProjectionMap);
        break;

      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    // Chooses the group by clause for the matched URI
    switch (uriMatcher.match(uri)) {

      // The incoming URI is for whole tables. No group by is required.
      case INCOMING_DETAILS:
      case INCOMING_BLOCKED:
      case INCOMING_BLOCK_LOGS:
        groupBy = null;
        break;

      // the incoming URI to select cities only. Sets the group by to city
      case INCOMING_CITY_ONLY_GROUP:
        groupBy = DatabaseHelper.CITY;
        break;

      case INCOMING_DISTRICT_ONLY_GROUP:
        groupBy = DatabaseHelper.DISTRICT;
        break;

      case INCOMING_COUNTRY_STATE_ONLY_GROUP:
        // One row per (country, state) pair; other selected columns come from one row of each
        // group.
        groupBy = DatabaseHelper.COUNTRY + "," + DatabaseHelper.STATE;
        break;
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    try {

    /*
     * Does the query against a read-only version of the database
     */
      cursor = queryBuilder.query(readableDatabase,   // The database to query
          projection,  // The columns to return from the query
          selection,   // The columns for the where clause
          selectionArgs,    // The values for the where clause
          groupBy,   // The group by clause
          null,   // don't filter by row groups
          sortOrder); // The sort order

    /*
     * Tells the Cursor what URI to watch, so it knows when its source data changes
     */
      if (cursor != null) {
        // The cursor watches the exact URI it was queried with.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
      }

    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.getInstance().core.logException(e);
    }

    return cursor;
  }


  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

    int count;

    // The grouped URIs throw here as well; observers are notified even when no row matched.
    switch (uriMatcher.match(uri)) {
      case INCOMING_DETAILS:
        count = writableDatabase.update(
            DatabaseHelper.TABLE_NAME,  // The database table name
            values,                     // A map of column names, and the new values to use
            selection,                  // The where clause column names
            selectionArgs               // The where clause column values to select on
        );
        break;
      case INCOMING_BLOCKED:
        count = writableDatabase.update(
            DatabaseHelper.TABLE_BLOCKED,  // The database table name
            values,                     // A map of column names, and the new values to use
            selection,                  // The where clause column names
            selectionArgs               // The where clause column values to select on
        );
        break;

      case INCOMING_BLOCK_LOGS:
        count = writableDatabase.update(
            DatabaseHelper.TABLE_BLOCK_LOGS,  // The database table name
            values,                 // A map of column names, and the new values to use
            selection,                  // The where clause column names
            selectionArgs               // The where clause column values to select on
        );
        break;

      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /*Gets a handle to the content resolver object for your application*/
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    writableDatabase.close();
    readableDatabase.close();
    databaseHelper.close();
  }


  /**
   * This class helps open, create, and upgrade the database file.
   */
  static final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * These names serve both the schema and the provider's public projection, since the projection
     * maps map each name to itself.
     */
    public static final String KEY_ID = "_id";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String PHONE_DETAIL = "phoneDetail";
    public static final String IS_CONTACT = "isContact";
    public static final String CONTACT_NAME = "contactName";
    public static final String CITY = "city";
    public static final String DISTRICT = "district";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";

    /**
     * Also the URI path segment registered in onCreate; PhoneDetailsUri spells "phone_details"
     * literally, so both must change together.
     */
    public static final String TABLE_NAME = "phone_details";


    public static final String NUMBER = "number";
    public static final String INTERNATIONAL_NUMBER = "internationalNumber";
    /**
     * Also a URI path segment; BlockedNumbersUri spells "blocked_numbers" literally.
     */
    public static final String TABLE_BLOCKED = "blocked_numbers";


    public static final String LOG_TYPE = "type";
    public static final String DATETIME = "datetime";
    public static final String OBJECT = "object";
    /**
     * Also a URI path segment; BlockedLogsUri spells "blocked_logs" literally.
     */
    public static final String TABLE_BLOCK_LOGS = "blocked_logs";


    private static final String DATABASE_NAME = "p2l.db";
    /**
     * Raising this runs onUpgrade, which rebuilds phone_details only when the old version is below
     * 8.
     */
    private static final int DATABASE_VERSION = 8;


    /**
     * Constructor: takes the context to manage the database.
     *
     * @param context The Context within which to work
     */
    DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);


    }

    /**
     * Creates the phone details, blocked numbers and blocked logs tables and their indexes.
     *
     * @param db The database object.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

      StringBuilder buf =
          new StringBuilder(
              String.format("CREATE TABLE %s (", TABLE_NAME));
      buf.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT,", KEY_ID));
      buf.append(String.format("%s TEXT,", PHONE_NUMBER));
      buf.append(String.format("%s TEXT,", PHONE_DETAIL));
      // Holds "Y" or "N"; SQLite does not enforce the length.
      buf.append(String.format("%s VARCHAR(1),", IS_CONTACT));
      buf.append(String.format("%s TEXT,", CONTACT_NAME));
      buf.append(String.format("%s TEXT,", CITY));
      buf.append(String.format("%s TEXT,", DISTRICT));
      buf.append(String.format("%s TEXT,", STATE));
      buf.append(String.format("%s TEXT,", COUNTRY));
      // This constraint makes insert() overwrite by phone number and makes bulkInsert's plain
      // INSERT raise SQLiteConstraintException on a repeat.
      buf.append(String.format("UNIQUE(%s));", PHONE_NUMBER));
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX phoneNumber_idx ON ").append(TABLE_NAME).append("(").append(PHONE_NUMBER).append(");");
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX isContact_idx ON ").append(TABLE_NAME).append("(").append(IS_CONTACT).append(");");
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX city_idx ON ").append(TABLE_NAME).append("(").append(CITY).append(");");
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX district_idx ON ").append(TABLE_NAME).append("(").append(DISTRICT).append(");");
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX state_idx ON ").append(TABLE_NAME).append("(").append(STATE).append(");");
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX country_idx ON ").append(TABLE_NAME).append("(").append(COUNTRY).append(");");
      db.execSQL(buf.toString());

      // create blocked table
      buf =
          new StringBuilder(
              String.format("CREATE TABLE %s (", TABLE_BLOCKED));
      buf.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT,", KEY_ID));
      buf.append(String.format("%s TEXT,", NUMBER));
      buf.append(String.format("%s TEXT,", INTERNATIONAL_NUMBER));

      // Only the raw number is unique; several rows may share one internationalNumber.
      buf.append(String.format("UNIQUE(%s));", NUMBER));
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX number_idx ON ").append(TABLE_BLOCKED).append("(").append(NUMBER).append(");");
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX internationalNumber_idx ON ").append(TABLE_BLOCKED).append("(").append(INTERNATIONAL_NUMBER).append(");");
      db.execSQL(buf.toString());


      //create blocked logs table
      buf =
          new StringBuilder(
              String.format("CREATE TABLE %s (", TABLE_BLOCK_LOGS));
      buf.append(String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT,", KEY_ID));
      // Single-character type code, matched as text by deleteLogsByType.
      buf.append(String.format("%s VARCHAR(1),", LOG_TYPE));
      // A long written here is kept as text under TEXT affinity, so ordering compares digit
      // strings, e.g. "999" sorts after "1000".
      buf.append(String.format("%s TEXT,", DATETIME));
      buf.append(String.format("%s TEXT);", OBJECT));
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX type_idx ON ").append(TABLE_BLOCK_LOGS).append("(").append(LOG_TYPE).append(");");
      db.execSQL(buf.toString());

      buf = new StringBuilder();
      buf.append("CREATE INDEX datetime_idx ON ").append(TABLE_BLOCK_LOGS).append("(").append(DATETIME).append(");");
      db.execSQL(buf.toString());

    }

    /**
     * Upgrades from versions before 8 by recreating the phone details table;
     * later upgrades only remove phone details whose city and state are unknown.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

      // Logs that the database is being upgraded
      Timber.d("ContentProviderCommon : Upgrading database from version " +
          oldVersion + " to " +
          newVersion);
      // Versions before 8 are rebuilt from scratch
      if (oldVersion < 8) {
        // Kills the table and existing data
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
      } else {
        // Delete unknown details
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + CITY + " = 'UNKNOWN' AND " +
            STATE + " = 'UNKNOWN'");
      }

    }
  }

}
