package and.p2l.lib.provider.calllog;

import android.provider.CallLog;

public final class LastCallProvider extends NumberCallProvider{

    public LastCallProvider(CallFilter callFilter) {
        super(callFilter);
        uri = CALL_LOG_URI.buildUpon().appendQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY, "1").build();
    }
    public final int getType(){
        return 9;
    }
    
    
    /**
     * The limit rides on the uri (LIMIT_PARAM_KEY), so that only the newest matching call is returned;
     * the call log enforces strict SQL grammar and takes no LIMIT in the sort order.
     */
    public final String getSortOrder(){ 
        return CallLog.Calls.DATE + " DESC";    
    }
}
