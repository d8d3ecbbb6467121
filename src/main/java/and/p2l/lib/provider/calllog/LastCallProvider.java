/*
 * Reads only the newest call for a number: it keeps NumberCallProvider's number and type selection
 * and adds LIMIT 1 to the date-descending sort order.
 */
package and.p2l.lib.provider.calllog;

import android.provider.CallLog;

public final class LastCallProvider extends NumberCallProvider{

    public LastCallProvider(CallFilter callFilter) {
        super(callFilter);
    }
    public final int getType(){
        return 9;
    }
    
    
    public final String getSortOrder(){ 
        return CallLog.Calls.DATE + " DESC LIMIT 1";    
    }
}
