/*
 * Reads the newest call that is not outgoing and ignores the CallFilter passed in, because
 * getSelection does not consult it; LIMIT 1 is added to the date-descending sort order.
 */
package and.p2l.lib.provider.calllog;

import android.provider.CallLog;

public final class NotOutgoingProvider extends CallLogProvider{

    public NotOutgoingProvider(CallFilter callFilter) {
        super(callFilter);
    }
    public final int getType(){
        return 8;
    }
    public final String getSelection(Object object){
        return CallLog.Calls.TYPE + " != " + CallLog.Calls.OUTGOING_TYPE;
    }
    
    public final String getSortOrder(){ 
        return CallLog.Calls.DATE + " DESC LIMIT 1";    
    }
}
