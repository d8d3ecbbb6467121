// Stand-in for the caller-ID SDK's missing class CallLogDbHelper: its database of the numbers the
// call-log card has shown (table tbl_call_log: phonenumber, call_log_name, shown_count,
// time_stamp, shown_on_aftercall), with the look-ups the card makes.
package com.calldorado.android.ui.CardViews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallLogDbHelper extends SQLiteOpenHelper {
    private static CallLogDbHelper instance;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private CallLogDbHelper(Context context) {
        super(context, "cdo_call_log.db", null, 1);
    }

    public static synchronized CallLogDbHelper getInstance(Context context) {
        if (instance == null) instance = new CallLogDbHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_call_log (phonenumber TEXT PRIMARY KEY, call_log_name TEXT, shown_count INTEGER,"
                + " time_stamp INTEGER, shown_on_aftercall INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private Cursor row(String number) {
        return getReadableDatabase().query("tbl_call_log", null, "phonenumber = ?", new String[]{number}, null, null, null);
    }

    private long value(String number, String column) {
        try (Cursor c = row(number)) {
            return c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(column)) : 0;
        }
    }

    public boolean hasNumber(String number) {
        try (Cursor c = row(number)) {
            return c.moveToFirst();
        }
    }

    public int getShownCount(String number) { return (int) value(number, "shown_count"); }

    public String getCallLogName(String number) {
        try (Cursor c = row(number)) {
            String name = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("call_log_name")) : null;
            return name == null ? "" : name;
        }
    }

    /** Whether time is a later day than the stored time stamp. */
    public boolean isNewerTimeStamp(String number, long time) { return time / DAY > value(number, "time_stamp") / DAY; }

    public void updateTimeStamp(String number, long time) {
        ContentValues v = new ContentValues();
        v.put("time_stamp", time);
        getWritableDatabase().update("tbl_call_log", v, "phonenumber = ?", new String[]{number});
    }

    /** Whether the card was shown for the number on the same day as time. */
    public boolean wasShownSince(String number, long time) { return value(number, "shown_on_aftercall") / DAY == time / DAY; }
}
