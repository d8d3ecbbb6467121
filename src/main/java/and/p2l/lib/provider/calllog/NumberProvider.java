/*
 * Reads the table at BlockedNumbersUri and returns each row as just its number string from index
 * 1.
 */
package and.p2l.lib.provider.calllog;

import android.database.Cursor;

import and.p2l.lib.provider.BlockedNumbersUri;

public final class NumberProvider extends ProviderBase{

    public static final String[] columns = {
            "_id",
            "number"
    };
    
    public NumberProvider(){
        uri = BlockedNumbersUri.blockedNumbersUri;
        projection = columns;
        
    }
    
    public final Object readRow(Cursor cursor){
        return cursor.getString(1);
    }
    @Override
    public final int getType(){
        return 13;
    }
   
}
