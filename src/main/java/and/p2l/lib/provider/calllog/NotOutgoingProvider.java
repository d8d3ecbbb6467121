package and.p2l.lib.provider.calllog;

import android.provider.CallLog;

public final class NotOutgoingProvider extends CallLogProvider{

    public NotOutgoingProvider(CallFilter callFilter) {
        super(callFilter);
        uri = CALL_LOG_URI.buildUpon().appendQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY, "1").build();
    }
    public final int getType(){
        return 8;
    }
    /**
     * The call filter is ignored: any non-outgoing type matches. The limit on the uri keeps only the
     * newest call; the call log takes no LIMIT in the sort order.
     */
    public final String getSelection(Object object){
        return CallLog.Calls.TYPE + " != " + CallLog.Calls.OUTGOING_TYPE;
    }
    
    public final String getSortOrder(){ 
        return CallLog.Calls.DATE + " DESC";    
    }
}
