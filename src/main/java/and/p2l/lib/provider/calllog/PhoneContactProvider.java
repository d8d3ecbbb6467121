/*
 * Reads the phone numbers of contacts, sorted by name ignoring case and optionally filtered by a
 * search text on name or number. Reading a row stores the contact id and name in ContactCache
 * under the number, and returns only a CallLogEntry for that number.
 */
package and.p2l.lib.provider.calllog;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.calllog.CallLogEntry;

public final class PhoneContactProvider extends ProviderBase{

    public static final String[] columns = {
        Phone._ID,
        Phone.NUMBER,
        Phone.CONTACT_ID,
        Phone.DISPLAY_NAME
    };
    
    public PhoneContactProvider(){
        uri = Phone.CONTENT_URI;
        projection = columns;
    }

    public final Object readRow(Cursor cursor){
        final String number = cursor.getString(1);
        // A row without a number yields null; a missing name is cached as an empty string.
        if(number == null) return null;
        final CallLogEntry entry = new CallLogEntry(number);
        
        String name = cursor.getString(3);
        if(name == null) name = "";
        long contactId = cursor.getLong(2);
        ContactCache.cacheContactId(number, contactId); 
        ContactCache.cacheContactName(number, name);
        return entry;
    }
    
    public final String getSelection(Object object){
       // The two placeholders take the same %text% pattern from getSelectionArgs, name first and
       // then number.
       if(searchText != null && !searchText.equals("")) 
          return Phone.DISPLAY_NAME + " LIKE ? OR " +  Phone.NUMBER + " LIKE ?";
       return null;
    }
    
    public final String[] getSelectionArgs(){
       if(searchText != null && !searchText.equals("")) {
           String query = "%" + searchText + "%";
           return new String[] {query, query};
       }
       return null;
    }
    @Override
    public final int getType(){
        return 4;
    }
    public final String getSortOrder(){
        return Phone.DISPLAY_NAME + " COLLATE NOCASE ASC";
    }
    
    public final String getGroupBy(Object object){
        return Phone.NUMBER;
    }
}
