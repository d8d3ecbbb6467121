/*
 * Summarises contact locations from the phone-details table: each row is one location with its
 * number of entries and its numbers of distinct districts and cities. The LocationEntry kept in
 * location chooses the level through viewType: 2 for the districts of a state, 3 for the cities of
 * a district, and anything else for country and state. getGroupBy also switches the inherited uri
 * to the matching endpoint, so it must run before the query uses uri.
 */
package and.p2l.lib.provider.calllog;

import android.database.Cursor;
import android.os.Bundle;

import and.p2l.lib.calllog.LocationEntry;
import and.p2l.lib.provider.PhoneDetailsUri;

public final class LocationSummaryProvider extends ProviderBase{
    
    /**
     * readRow reads the count aliases back by position, and getSortOrder sorts on
     * total_entries_for_location.
     */
    public static final String[] columns = {
        "_id",
        "city",
        "district",
        "state",
        "country",
        "count(*) as total_entries_for_location", 
        "count(distinct district) as total_districts",
        "count(distinct city) as total_cities"
    };
    
    
    public LocationSummaryProvider(){
        uri = PhoneDetailsUri.phoneDetailsUri;
        projection = columns;
    }
    
    @Override
    public final void loadArguments(final Object extras){
        // A null bundle gives a fresh entry with viewType 1, which getSelection and getGroupBy
        // treat as the country and state level.
        final Bundle bundle = (Bundle)extras;
        final LocationEntry aLocationObject = new LocationEntry();
        if( bundle != null)
        {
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

    @Override
    public final Object readRow(final Cursor cursor){
        final LocationEntry aLocationObject = new LocationEntry();
        String col1 = cursor.getString(1);
        aLocationObject.city = col1;
        
        String col2 = cursor.getString(2);
        aLocationObject.district = col2;
        String col3 = cursor.getString(3);
        aLocationObject.state = col3;
        String col4 = cursor.getString(4);
        aLocationObject.country = col4;
        String col5 = cursor.getString(5);
        aLocationObject.totalEntries = col5;
        String col6 = cursor.getString(6);
        aLocationObject.totalDistricts = col6;
        String col7 = cursor.getString(7);
        aLocationObject.totalCities = col7;
        return aLocationObject;
    }
    
    @Override
    public final String getSelection(final Object extras){
        // Skip entries whose location could not be resolved.
        String where = "isContact='Y'" +
		        " AND country!='NOT SUPPORTED YET'" +
		        " AND country!='COUNTRY CODE NOT VALID'" +
		        " AND country!='INVALID INPUT'" +
		        " AND state!='INVALID INPUT'";
        
        
        // Extras must be a LocationEntry, and each chosen level matches its parents exactly; for
        // example, viewType 2 with state 'Kerala' adds "AND state='Kerala' AND country=...".
        if(extras != null)
        {
            LocationEntry aLocationObject = (LocationEntry)extras;
            // 3 lists the cities of a district, 2 the districts of a state
            if(aLocationObject.viewType ==  3){
                String Country = escape(aLocationObject.country);
                String State = escape(aLocationObject.state); 
                String District = escape(aLocationObject.district);
                String where1 = where;
                where1 = where1 + " AND " + 
                ("district='" + District + "'");
                where1 = where1 + " AND " +
                ("state='" + State + "'");
                where1 = where1 + " AND " +
                ("country='" + Country + "'");
                where = where1;
            }
            else if(aLocationObject.viewType ==  2){
                String Country = escape(aLocationObject.country);
                String State = escape(aLocationObject.state);            
                String where1 = where;
                where1 = where1 + " AND " +
                ("state='" + State + "'");
                where1 = where1 + " AND " +
                ("country='" + Country + "'");
                
                where = where1;
            }
        }
       return where;
    }
    
    @Override
    public final String getGroupBy(Object object){
        // The default pairs grouping by country and state with countryStateUri. viewType 3 and 2
        // replace both, and the uri field keeps its new value after this call.
        String groupBy = "country,state";
        uri = PhoneDetailsUri.countryStateUri;
       
        if(object != null)
        {
            LocationEntry aLocationObject = (LocationEntry)object;
        
            
            
            if(aLocationObject.viewType ==  3){
                groupBy = "city";
                uri = PhoneDetailsUri.cityUri;
            }
            else if(aLocationObject.viewType ==  2){
                groupBy = "district";
                uri = PhoneDetailsUri.districtUri;
            }
        }
        
       return groupBy;
    }
    @Override
    public final int getType(){
        return 2;  
        }
    @Override
    public final String getSortOrder(){
        // Sorts by entry count, largest first, then by country name.
        return "total_entries_for_location COLLATE NOCASE DESC,country ASC";
    }
}
