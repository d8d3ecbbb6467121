/*
 * Merges call-log and SMS rows into one table of string rows. buildRow places a call or SMS row
 * into its own slots, readRow turns a merged row back into a CallLogEntry or an SmsRecord, and
 * byDate sorts both kinds together by the date at index 3.
 */
package and.p2l.lib.provider.calllog;

import android.database.Cursor;

import java.util.Comparator;

public final class MessageMergeProvider extends ProviderBase{

   public static final String[] columns = {
        "_id",
        "type",
        
        "number",//2
        "date",//3
        "type",//4
        "duration",//5
        
        "address",//6
        "date",
        "body",
        "sms_type"
    };
    
    public static Comparator<String[]> byDate = new Comparator<String[]>() {

        public final int compare(final String[] entry1, final String[] entry2) {
            return entry1[3].compareTo(entry2[3]); 
        }
    };
    
    
    public final Object readRow(final Cursor cursor){
        // The kind codes equal the getType values of the call providers (5, 7) and the SMS
        // providers (10, 11); any other value gives null.
        int type =  Integer.parseInt(cursor.getString(1));
        // 5 and 7 mark call rows, 10 and 11 mark SMS rows
        if(type == 5 || type == 7){
            // Maps number, type, date and duration, in readCallRow's order, to slots 2, 4, 3 and
            // 5.
            return CallLogProvider.readCallRow(cursor, new int[] {2, 4, 3, 5});
        }
        if(type == 10 || type == 11){
            return SmsProvider.readSmsRow(cursor, new int[] {6, 7, 8, 9});
        }
        
        return null;
    }
    
    public final String[] buildRow(final String[] row, int type){
        String[] mcolumns = new String[columns.length];
        mcolumns[0] = row[0];
        mcolumns[1] = String.valueOf(type);
        
        if(type == 5 || type == 7){
            mcolumns[2] = row[1];
            mcolumns[3] = row[2];
            mcolumns[4] = row[3];
            mcolumns[5] = row[4];
        }
        // The SMS date is also copied to index 3, so byDate orders calls and messages on the same
        // field.
        if(type == 10 || type == 11){
            mcolumns[6] = row[1];
            mcolumns[7] = row[2];
            mcolumns[8] = row[3];
            mcolumns[9] = row[4];
            mcolumns[3] = row[2];
        }
        return mcolumns;
    }
    
    public final int getType(){
        return 12;
    }
   
}
