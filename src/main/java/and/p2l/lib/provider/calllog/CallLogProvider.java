/*
 * Reads the device call log as CallLogEntry objects or string rows, newest first and grouped by
 * number, optionally limited to one call type chosen at construction. The constructor points the
 * inherited uri and projection at the call log and columns, and the readers index the cursor by
 * the positions in columns. readCallRow is shared so that MessageMergeProvider can read call rows
 * that sit at other column positions.
 */
package and.p2l.lib.provider.calllog;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import and.p2l.lib.calllog.CallLogEntry;

import java.util.Comparator;

public class CallLogProvider extends ProviderBase{
    
    public static final String[] columns = {
        "_id",
        "number",
        CallLog.Calls.DATE,
        CallLog.Calls.TYPE,
        CallLog.Calls.DURATION
    };
    
    public static final Uri CALL_LOG_URI = 
        Uri.parse("content://call_log/calls");
    
    /**
     * Orders rows by comparing the date strings at index 2 as text, so millisecond timestamps of
     * equal length compare chronologically, oldest first.
     */
    public static Comparator<String[]> byDate = new Comparator<String[]>() {

        public final int compare(final String[] entry1, final String[] entry2) {
            return entry1[2].compareTo(entry2[2]); 
            
        }
    };
    
    CallFilter filter;
    
    public CallLogProvider(final CallFilter callFilter){
        uri = CALL_LOG_URI;
        projection = columns;
        filter = callFilter;
    }
    
    /**
     * cols gives the cursor positions of number, call type, date and duration, in that order;
     * readRow uses positions 1, 3, 2 and 4 of columns for the same fields.
     */
    public static final Object readCallRow(final Cursor cursor, int cols[]){
        final String number = cursor.getString(cols[0]);
        final CallLogEntry entry = new CallLogEntry(number);
        entry.callType = cursor.getInt(cols[1]);
        entry.callTime = cursor.getLong(cols[2]);
        entry.duration = cursor.getString(cols[3]);
        return entry;
    }
    
    public final Object readRow(final Cursor cursor){
        final String number = cursor.getString(1);
        final CallLogEntry entry = new CallLogEntry(number);
        entry.callType = cursor.getInt(3);
        entry.callTime = cursor.getLong(2);
        entry.duration = cursor.getString(4);
        return entry;
    }
    
    /**
     * Returns values in the order of columns, with numbers turned into decimal text; for example,
     * a date of 1700000000000 becomes "1700000000000".
     */
    public final String[] readRowAsStrings(Cursor cursor){
        String[] row = new String[columns.length];
        row[0] = cursor.getString(0);
        row[1] = cursor.getString(1);
        row[2] = "" + cursor.getLong(2);
        row[3] = "" + cursor.getInt(3);
        row[4] = "" + cursor.getString(4);
        return row;
    }
    
    /**
     * ALL leaves type at -1, so no selection is returned and every call type is read;
     * ONLY_MISSED_CALLS, for example, gives "type = 3".
     */
    public String getSelection(final Object object){
        int type = -1;
        
        if(filter == CallFilter.ONLY_OUTGOING_CALLS) 
            type = CallLog.Calls.OUTGOING_TYPE;
        else if(filter == CallFilter.ONLY_INCOMING_CALLS) 
            type = CallLog.Calls.INCOMING_TYPE;
        else if (filter == CallFilter.ONLY_MISSED_CALLS) 
            type = CallLog.Calls.MISSED_TYPE;
            
        if(type == -1) return null;
        
        return CallLog.Calls.TYPE + " = " + type; 
    }
    
    public int getType(){
        return 5;
    }
    
    public String getSortOrder(){ 
        return CallLog.Calls.DATE + " DESC";    
    }
    
    public String getGroupBy(Object object){
        return CallLog.Calls.NUMBER; 
    }
}
