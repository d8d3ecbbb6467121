/*
 * Reads the calls of one number and its grouped variants from ContactCache, optionally limited by
 * the CallFilter and without grouping by number.
 */
package and.p2l.lib.provider.calllog;

import android.provider.CallLog;

import and.p2l.lib.blocking.ContactCache;

public class NumberCallProvider extends CallLogProvider{

    String numbers[] = null;
    
    public NumberCallProvider(CallFilter callFilter) {
        super(callFilter);
    }

    /**
     * Stores the numbers that getSelectionArgs returns, so it must run first, and the IN clause
     * gets one placeholder per number. Null extras return null and leave numbers unchanged.
     */
    public final String getSelection(final Object extras){
        if(extras != null)
        {
           String Number = (String)extras;
           numbers = ContactCache.getGroupedNumbers(Number);  
           String selection =  inClause(CallLog.Calls.NUMBER, numbers.length);
           String onlyFilter = super.getSelection(extras);
           if(onlyFilter != null) selection = selection +
                   " AND " + onlyFilter;
           return selection;
        }
        
        return null;
    }
    
    @Override
    public final String[] getSelectionArgs(){
        return numbers;
    }
    
    public int getType(){
        return 7;
    }
    
    public final String getGroupBy(Object object){
        return null; 
    }
    
}
