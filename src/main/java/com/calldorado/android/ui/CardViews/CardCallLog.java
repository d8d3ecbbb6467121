/*
 * Builds the header and summary text for a call-log card about one phone number. The constructor
 * skips hidden numbers, then getCallLogList queries the device call log for that number over the
 * last three days. filterCallLogs picks at most one incoming or missed call from those entries and
 * records how often and when it was shown in the tbl_call_log table. From the chosen entry the
 * constructor forms a header (missed or incoming) and a multi-line summary of name, number, date
 * and time. Callers read getCreateLog to learn whether an entry was chosen, and getHeaderString
 * and getsummaryString for the text.
 */
package com.calldorado.android.ui.CardViews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;

import localization.LocalizedStrings;

import com.calldorado.android.Logger;
import com.calldorado.android.R;
import com.calldorado.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Calendar;

public class CardCallLog extends LinearLayout {

    private static final String TAG = CardCallLog.class.getSimpleName();
    private Context context;
    /**
     * Holds only the incoming and outgoing entries from the latest query; isRecentCall reads it to
     * find calls that came after a given one. The constructor's local list of the same name is a
     * different list that holds every entry.
     */
    private ArrayList<CallLogEntry> callLogs;
    private String phoneNumber;
    private String callerName;
    /**
     * Starts true and is set false only for a hidden number, an empty query result or an empty
     * filtered list.
     */
    private boolean createLog = true;
    private String header;
    private String summary;

    /**
     * @param ctx         Context
     * @param phone       The call log number
     * @param callerNames The caller name
     */
    public CardCallLog(Context ctx, String phone, String callerNames) {
        super(ctx);
        callLogs = new ArrayList<>();

        context = ctx;
        phoneNumber = phone;
        callerName = callerNames;

        //Check if the phone number is hidden
        boolean isPhoneNumberHidden = phone == null || phone.length() == 0 || phone.compareTo("-1") == 0 || phone.compareTo("(-1)") == 0 || phone.compareTo("-2") == 0 || phone.compareTo("(-2)") == 0;

        if (isPhoneNumberHidden) {
            Logger.debug(TAG, "phone is hidden");
        } else {
            Logger.debug(TAG, "phone is not hidden, it's = " + phone);
        }


        if (isPhoneNumberHidden) {
            Logger.info(TAG, "Private number, not creating calllogs");
            createLog = false;
            return;
        }
        // The inflated layout is added even when no entry is found; only the hidden-number path
        // returns before this.
        View v = View.inflate(context, R.layout.cdo_call_log_view, null);


        Logger.debug(TAG, "createCallLogViews()");
        ArrayList<CallLogEntry> callLogs = getCallLogList();

        if (!callLogs.isEmpty()) {

            Logger.debug(TAG, "createCallLogViews() 1");
            // filterCallLogs also updates the shown-count table and can itself set createLog to
            // false.
            ArrayList<CallLogEntry> filteredList = filterCallLogs(callLogs);
            if (!filteredList.isEmpty()) {

                CallLogEntry entry = filteredList.get(0);
                if (entry != null) {
                    Logger.debug(TAG, "createCallLogViews() 2");

                    // The title-cased name becomes the first summary line; an empty name leaves
                    // the summary starting with the number alone.
                    summary = CardCallLog.toTitleCase(entry.name);

                    // Entries come from filterCallLogs, which keeps only incoming and missed types
                    // (rejected calls were already folded into missed), so these two headers cover
                    // every chosen entry.
                    if (entry.type == CallLog.Calls.MISSED_TYPE) {
                        header = LocalizedStrings.getInstance(context).missedCallHeader;
                    } else {
                        header = LocalizedStrings.getInstance(context).incomingCallHeader;
                    }

                    if (summary != null && !summary.isEmpty()) {
                        summary += "\n" + entry.number;
                    } else {
                        summary = entry.number;
                    }
                    // Entries carry the queried number, so this reassignment leaves phoneNumber as
                    // it was.
                    phoneNumber = entry.number;

                    if (summary != null && !summary.isEmpty()) {
                        // The last line joins the locale's date and time formats, so a name "jane
                        // doe" and number 12345 yield "Jane Doe", "12345" and the date and time on
                        // three lines.
                        summary += "\n" + DateFormat.getDateFormat(context).format(entry.date) + " " + DateFormat.getTimeFormat(context).format(entry.date);
                    }
                }
            }
        } else {
            Logger.debug(TAG, "noCallLogs");
            createLog = false;
        }
        addView(v);

    }

    public String getHeaderString() {
        return header;
    }

    public String getsummaryString() {
        return summary;
    }

    /**
     * This method takes in a String and returns a TitleCap version of that String.
     * @param str The string to be transformed
     * @return The formatted string
     */
    private static String toTitleCase(String str) {

        // Only ASCII a-z and A-Z change: a letter at the start or right after a space is
        // upper-cased and every other letter lower-cased, so "jOHN  smITH" becomes "John  Smith".
        // For i == 0 the short-circuit skips arr[i - 1], so nothing is read out of range, and an
        // empty string comes back empty.
        char[] arr = str.toCharArray();
        char ch;
        for (int i=0; i < str.length(); i++){

            if( i==0 && arr[i] != ' ' ||
                    arr[i] != ' ' && arr[i - 1] == ' ') {

                ch = arr[i];
                if (ch >= 'a' && ch <= 'z') {
                    arr[i] = (char) (ch - 'a' + 'A');
                }
            }

            else{
                ch = arr[i];
                if (ch >= 'A' && ch <= 'Z')
                    arr[i] = (char) (ch + 'a' - 'A');
            }
        }

        String str1 = new String(arr);
        return str1;
    }

    /**
     * Gets a list of all calllog for the number, within the last three days
     */
    private ArrayList<CallLogEntry> getCallLogList() {
        if (callLogs != null) {
            callLogs.clear();
        }
        ArrayList<CallLogEntry> result = new ArrayList<>();

        // The number itself is not a projected column; each entry gets the phoneNumber field
        // instead.
        String[] projection = new String[] {CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DURATION};

        String fromDate = String.valueOf(System.currentTimeMillis());
        // Despite the names, toDate is the older bound, now minus 259200000 ms (72 hours), and
        // fromDate is now; the selection passes toDate first, so BETWEEN covers the last three
        // days.
        String toDate = String.valueOf(System.currentTimeMillis() - 259200000L);

        Logger.debug(TAG, "fromDate = " + fromDate + ", toDate = " + toDate);
        String[] selectionArgs = new String[] {phoneNumber, toDate, fromDate};

        // DEFAULT_SORT_ORDER sorts by date descending, so entries arrive newest first, and
        // filterCallLogs walks them in that order.
        Cursor c = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                projection,
                CallLog.Calls.NUMBER + " = ? AND date BETWEEN ? AND ? ",
                selectionArgs,
                CallLog.Calls.DEFAULT_SORT_ORDER);


        if (c != null) {

            Logger.debug(TAG, "Cursor count " + c.getCount());
            int dateIndex = c.getColumnIndex(CallLog.Calls.DATE);
            int nameIndex = c.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int typeIndex = c.getColumnIndex(CallLog.Calls.TYPE);
            int durationIndex = c.getColumnIndex(CallLog.Calls.DURATION);
            if (c.moveToFirst()) {
                do {
                    // Rejected calls are folded into missed; any other type stays 0, which keeps
                    // the entry in the result but matches no branch of filterCallLogs.
                    int type = 0;
                    switch (c.getInt(typeIndex)) {
                        case CallLog.Calls.INCOMING_TYPE:
                            type = CallLog.Calls.INCOMING_TYPE;
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            type = CallLog.Calls.OUTGOING_TYPE;
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                        case CallLog.Calls.REJECTED_TYPE:
                            type = CallLog.Calls.MISSED_TYPE;
                            break;
                    }

                    // A missing cached name becomes the empty string, so the later isEmpty checks
                    // and toTitleCase never see null here.
                    String name = c.getString(nameIndex);
                    if (name == null) {
                        name = "";
                    }

                    CallLogEntry entry = new CallLogEntry(name, type, phoneNumber, c.getLong(dateIndex), c.getString(durationIndex));
                    // Only answered or placed calls feed the field list used by isRecentCall,
                    // while the returned list keeps every entry.
                    if (type == CallLog.Calls.OUTGOING_TYPE || type == CallLog.Calls.INCOMING_TYPE) {
                        callLogs.add(entry);
                    }
                    result.add(entry);

                } while (c.moveToNext());
            }
            c.close();
        }
        Logger.debug(TAG, "CallLogList size = " + result.size());
        return result;
    }

    /**
     * Runs through the list and add only necessary call logs to the new list
     * @param callLogList Original list of call logs
     * @return The list containing number to be shown
     */
    private ArrayList<CallLogEntry> filterCallLogs(final ArrayList<CallLogEntry> callLogList) {
        Logger.debug(TAG, "getCallLogToShow()    cardList.size() = " + callLogList.size());


        CallLogDbHelper cldb = CallLogDbHelper.getInstance(context);

        ArrayList<CallLogEntry> cardList = new ArrayList<>();


        // Walking newest first, the first eligible incoming call is taken only while the list is
        // still empty, but an eligible missed call replaces whatever was picked and ends the loop.
        // Example with no stored row: for a missed call at 10:05 then an incoming one at 10:00,
        // isRecentCall finds nothing later than 10:05, so the missed call is picked at once.
        for (int x = 0; callLogList.size() > x; x++) {

            //incoming call
            if (callLogList.get(x).type == CallLog.Calls.INCOMING_TYPE && callLogList.get(x).number != null && !callLogList.get(x).number.isEmpty() && cardList.size() == 0) {
                Logger.debug(TAG, "incoming call");

                // If the number's shown count has reached 3, or a later answered or placed call
                // exists, the call is added only when isNewerTimeStamp accepts the current time,
                // which is then stored through updateTimeStamp; otherwise it is added directly.
                if ((cldb.hasNumber(callLogList.get(x).number) && cldb.getShownCount(callLogList.get(x).number) >= 3) ||
                        isRecentCall(callLogList.get(x).number, callLogList.get(x).timestamp)) {

                    Logger.debug(TAG, "Incoming call shown 3 times");
                    if (cldb.isNewerTimeStamp(callLogList.get(x).number, Calendar.getInstance().getTimeInMillis())) {

                        Logger.debug(TAG, "Incoming call new time stamp");

                        cldb.updateTimeStamp(callLogList.get(x).number, Calendar.getInstance().getTimeInMillis());
                        Logger.debug(TAG, "adding1");
                        cardList.add(callLogList.get(x));
                    }
                } else {
                    Logger.debug(TAG, "adding2");
                    cardList.add(callLogList.get(x));
                }
            }

            if (callLogList.get(x).type == CallLog.Calls.MISSED_TYPE && callLogList.get(x).number != null && !callLogList.get(x).number.isEmpty()) {
                Logger.debug(TAG, "Missed call");

                if ((cldb.hasNumber(callLogList.get(x).number) && cldb.getShownCount(callLogList.get(x).number) >= 3) ||
                        isRecentCall(callLogList.get(x).number, callLogList.get(x).timestamp)) {

                    Logger.debug(TAG, "Missed call shown 3 times or been called back");

                    if (cldb.isNewerTimeStamp(callLogList.get(x).number, Calendar.getInstance().getTimeInMillis())) {

                        Logger.debug(TAG, "Missed call new time stamp");
                        cldb.updateTimeStamp(callLogList.get(x).number, Calendar.getInstance().getTimeInMillis());
                        Logger.debug(TAG, "clearing1");
                        // A missed call wins over any incoming call already picked, so the list is
                        // cleared before adding it.
                        cardList.clear();
                        cardList.add(callLogList.get(x));
                        break;
                    }
                } else {
                    Logger.debug(TAG, "clearing2");
                    cardList.clear();
                    cardList.add(callLogList.get(x));
                    break;
                }
            }

        } // end for loop

        if (!cardList.isEmpty()) {

            // From here on only the single picked entry is checked against and written to
            // tbl_call_log.
            CallLogEntry callLogToCheck = cardList.get(0);
            String numberToAdd = callLogToCheck.number;

            if (cldb.hasNumber(numberToAdd)) {

                String nameFromDb = cldb.getCallLogName(numberToAdd);

                // A stored name that is empty, or equal to the localized hidden-number text with
                // its punctuation removed, is replaced by callerName, unless callerName is empty,
                // the default name or the hidden-number text.
                if (nameFromDb.isEmpty() || nameFromDb.equals(LocalizedStrings.getInstance(context).hiddenNumber.replaceAll("\\p{P}", ""))) {
                    if (isValidNumber(callLogToCheck.number)) {
                        if (!TextUtils.isEmpty(callerName) && !callerName.equalsIgnoreCase(LocalizedStrings.getInstance(context).defaultName) &&  !callerName.equalsIgnoreCase(LocalizedStrings.getInstance(context).hiddenNumber)) {
                            String name = callerName;
                            SQLiteDatabase db = cldb.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            Logger.debug("CallLogDbHelper", "Name = " + name);
                            values.put("call_log_name", name);
                            db.update("tbl_call_log", values, "phonenumber = ?", new String[] {numberToAdd});
                            callLogToCheck.name = callerName;
                        }
                    }
                }

                // Falls back to the stored name when the call log had no cached name, so the
                // summary can still start with a name.
                if (callLogToCheck.name.isEmpty() && !nameFromDb.isEmpty()) {
                    callLogToCheck.name = nameFromDb;
                }

                Logger.debug(TAG, "Number exists");

                // When wasShownSince reports no showing, shown_count is read, increased by one and
                // written back, and shown_on_aftercall gets the current time; this count is the
                // one compared with 3 in the loop above.
                if (!cldb.wasShownSince(numberToAdd, Calendar.getInstance().getTimeInMillis())) {

                    int timeShown = cldb.getShownCount(numberToAdd);
                    Logger.debug(TAG, "timeShown = " + timeShown);
                    timeShown++;
                    SQLiteDatabase db = cldb.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    Logger.debug("CallLogDbHelper", "Time shown = " + timeShown);
                    values.put("shown_count", Integer.valueOf(timeShown));
                    db.update("tbl_call_log", values, "phonenumber = ?", new String[] {numberToAdd});
                    long timeStamp = Calendar.getInstance().getTimeInMillis();
                    SQLiteDatabase shownDb = cldb.getWritableDatabase();
                    ContentValues shownValues = new ContentValues();
                    shownValues.put("shown_on_aftercall", Long.valueOf(timeStamp));
                    shownDb.update("tbl_call_log", shownValues, "phonenumber = ?", new String[] {numberToAdd});
                }

            } else {
                Logger.debug(TAG, "Number doesn't exists");
                // For a new number with no cached name, a usable callerName is kept; otherwise the
                // localized default name with its punctuation removed is used before the row is
                // inserted.
                if (callLogToCheck.name.isEmpty()) {
                    if (isValidNumber(callLogToCheck.number)) {
                        if (TextUtils.isEmpty(callerName) || callerName.equalsIgnoreCase(LocalizedStrings.getInstance(context).defaultName) ||  callerName.equalsIgnoreCase(LocalizedStrings.getInstance(context).hiddenNumber)) {
                            callerName = LocalizedStrings.getInstance(context).defaultName.replaceAll("\\p{P}", "");

                        }
                        callLogToCheck.name = callerName;
                    } else {
                        callLogToCheck.name = LocalizedStrings.getInstance(context).defaultName.replaceAll("\\p{P}", "");
                    }
                }

                // A new row starts with shown_count 1, and both time_stamp and shown_on_aftercall
                // set to the current time.
                long millis = Calendar.getInstance().getTimeInMillis();
                long timeStamp = Calendar.getInstance().getTimeInMillis();
                String name = callLogToCheck.name;
                SQLiteDatabase db = cldb.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("phonenumber", numberToAdd);
                values.put("shown_count", Integer.valueOf(1));
                values.put("time_stamp", Long.valueOf(millis));
                values.put("shown_on_aftercall", Long.valueOf(timeStamp));
                values.put("call_log_name", name);
                db.insert("tbl_call_log", null, values);
            }
            Logger.debug(TAG, "number in list = " + cardList.get(0).number);

        } else {
            Logger.debug(TAG, "CallLogList empty 2");
            createLog = false;
        }
        return cardList;
    }

    private boolean isRecentCall(String number, long time) {
        // Returns true as soon as an incoming or outgoing entry for the same number is later than
        // time, e.g. a missed call at 10:00 followed by an outgoing call at 10:05.
        boolean ret = false;
        for (int x = 0; callLogs.size() > x; x++) {
            if (callLogs.get(x).number.equals(number)) {
                if (time < callLogs.get(x).timestamp) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;

    }

    private boolean isValidNumber(String number) {
        boolean valid = false;
        // Any exception from normalizeNumber makes the method return false after logging its
        // message.
        try {
            if (AnalyticsTracker.normalizeNumber(context, number).equals(AnalyticsTracker.normalizeNumber(context, number))) {
                valid = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        return valid;
    }

    /**
     * False when the number was hidden or no entry was chosen; in those cases the header and
     * summary stay null.
     */
    public boolean getCreateLog() {
        return createLog;
    }
}
