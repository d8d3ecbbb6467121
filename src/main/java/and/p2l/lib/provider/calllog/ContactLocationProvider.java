/*
 * Lists the contacts stored in the phone-details table as string rows whose third value is the
 * contact name looked up in ContactCache. The list can be limited to one country, state and city,
 * and to a search text. loadArguments turns a bundle into the LocationEntry kept in location, and
 * getSelection and getSelectionArgs must agree on the two LIKE placeholders.
 */
package and.p2l.lib.provider.calllog;

import android.database.Cursor;
import android.os.Bundle;

import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.calllog.LocationEntry;
import and.p2l.lib.provider.PhoneDetailsUri;

import java.util.Comparator;

public final class ContactLocationProvider extends ProviderBase{
    
    public static final String[] columns = {
        "_id",
        "phoneNumber",
        "contactName"
    };
    
    /**
     * Sorts rows by the name at index 2, ignoring case.
     */
    public static Comparator<String[]> byName = new Comparator<String[]>() {

        public final int compare(final String[] entry1, final String[] entry2) {
            return entry1[2].compareToIgnoreCase(entry2[2]); 
        }   
    };
    
    public ContactLocationProvider(){
        uri = PhoneDetailsUri.phoneDetailsUri;
        projection = columns;
    }
    
    /**
     * A missing bundle gives a fresh LocationEntry with viewType 1; in either case the entry
     * replaces location.
     */
    public final void loadArguments(final Object extras){
        final Bundle bundle = (Bundle)extras;
        final LocationEntry aLocationObject = new LocationEntry();
        if( bundle != null){
            String locationString = bundle.getString("LocationObject");
            try
            {
                aLocationObject.parseJson(locationString);
            }
            catch(Exception e)
            {
                // an unreadable location keeps the defaults
            } 
        }
        else aLocationObject.viewType =  1;
        
        location = aLocationObject;
    }
    
    public final Object readRow(Cursor cursor){
        String number = cursor.getString(1);
        return new CallLogEntry(number);
    }
    
    public final String[] readRowAsStrings(Cursor cursor){
        String[] row = new String[columns.length];
        row[0] = cursor.getString(0);
        row[1] = cursor.getString(1);
        row[2] = ContactCache.getContactName(row[1]);
        return row;
    }
    
    /**
     * Extras must be a LocationEntry; its country, state and city are passed through escape and
     * each is matched exactly, so country 'India' adds "AND country='India' AND state=... AND
     * city=...". With null extras, only contacts are matched.
     */
    public final String getSelection(final Object extras){
        String where =  "isContact='Y'";
        if(extras != null)
        {
            LocationEntry aLocationObject = (LocationEntry)extras;
           
            String Country = escape(aLocationObject.country);
            String State = escape(aLocationObject.state);
            String City = escape(aLocationObject.city);
            
            String where1 = where + " AND " +
                    ("country='" + Country + "'");

            where1 = where1 + " AND " +
            ("state='" + State + "'");

            where1 = where1 + " AND " + 
            ("city='" + City + "'");
            where = where1;
        
            
        }
        
        // getSelectionArgs fills these two placeholders, in this order, with the same pattern.
        if(searchText != null && !searchText.equals("")){
           where += " AND (contactName LIKE ? OR phoneNumber LIKE ?)";  
        }
        
        return where;
    }
    
    /**
     * Wraps the search text in % so that it matches anywhere, so "ann" becomes "%ann%". Returns
     * null when there is no search text, which matches the selection, since it then has no
     * placeholders.
     */
    public final String[] getSelectionArgs(){
        if(searchText != null && !searchText.equals("")) {
            String query = "%" + searchText + "%";
            return new String[] {query, query};
        }
        return null;
     }
    @Override
    public final int getType(){
        return 3;  
        }
    
    public final String getGroupBy(Object object){
        return null;
    }
    public final String getSortOrder(){
        return null;
    }
}
