/*
 * Common base of the call-log, SMS and contact providers. It adds CallFilter, the call-type
 * restriction that CallLogProvider turns into a selection, where ALL means no restriction.
 */
package and.p2l.lib.provider.calllog;

import com.albevex.base.data.DataProvider;

public abstract class ProviderBase extends DataProvider{
    
    public enum CallFilter {	
        ALL("ALL"),
        ONLY_INCOMING_CALLS("ONLY_INCOMING_CALLS"),
        ONLY_OUTGOING_CALLS("ONLY_OUTGOING_CALLS"),
        ONLY_MISSED_CALLS("ONLY_MISSED_CALLS");
        
        public final String value;
        CallFilter(String value){
            this.value = value;
        }
    }
    
}
