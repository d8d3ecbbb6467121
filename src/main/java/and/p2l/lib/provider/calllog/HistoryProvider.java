/*
 * Reads the blocked-log table, where each row holds a JSON object, and rebuilds that object as a
 * CallLogEntry or an SmsRecord depending on the type given at construction. getSelection picks the
 * rows of that kind, and readRow parses their object column and attaches the row id.
 */
package and.p2l.lib.provider.calllog;

import android.database.Cursor;

import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.provider.BlockedLogsUri;
import com.albevex.core.libs.sms.SmsRecord;

import org.json.JSONException;

public final class HistoryProvider extends ProviderBase{
    
    public static final String[] columns = {
            "_id",
            "type",
            "datetime",
            "object"
    };
    
    int type;
    
    public HistoryProvider(int type){
        uri = BlockedLogsUri.blockedLogsUri;
        projection = columns;
        this.type = type;
    }
    
    public final int getType(){
        return type;
    }
    
    public final Object readRow(final Cursor cursor){
        final String object = cursor.getString(3);
        
        // The log row's _id (column 0): the id a blocked entry is shown and deleted by.
        final String messageId = cursor.getString(0);
        
        // An _id that does not parse as an int leaves sid at 0.
        int sid = 0;
        try{
            sid = Integer.parseInt(messageId);
        }
        catch(Exception e){
        e.printStackTrace();
        }
        
        // 14 holds call entries, 15 holds SMS entries
        if (type == 14)
        {
            CallLogEntry clog = new CallLogEntry();
             try
             {
                // Doubled quotes are collapsed to single ones before parsing; on a JSON error the
                // entry is still returned.
                clog.parseJson(object.replaceAll("\"\"", "\""));
             }
             catch (JSONException e)
             {
                 e.printStackTrace();
             }
             
             clog.simSlot = sid;
             return clog;
        
        }
        else if (type == 15)
        {
            SmsRecord record = new SmsRecord();
            try
            {
                record.parseJson(object);
            } 
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            record.localId = sid;
            return record;
        }
        
        return null;
    }
    
    /**
     * Any type other than 14 selects the 'S' rows.
     */
    public final String getSelection(final Object object){
       return "type='"
       + ((type == 14) ? "C" : "S") + "'";
    }
    
    /**
     * Highest _id first.
     */
    public final String getSortOrder(){
       return "_id DESC";
    }
}
