/*
 * Models one location row (country, state, optional district, city) with its entry, district and
 * city totals and a view type, and round-trips it through JSON on top of the base JsonModel
 * fields. getKey turns the four place fields into a label through CallUtils.
 */
package and.p2l.lib.calllog;

import and.carrier.lib.lookup.CallUtils;

import com.albevex.countrydata.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

final public class LocationEntry extends JsonModel {

    public String country = "";
    public String state = "";
    public String district = "";
    public String city = "";
    /**
     * The three totals stay null until fromJson fills them.
     */
    public String totalEntries;
    public String totalDistricts;
    public String totalCities;
    //used to determine which viewType this entry belongs to.
    public int viewType = 1;

    @Override
    public final void fromJson(JSONObject object) throws JSONException {
        super.fromJson(object);
        country = object.getString("country");
        state = object.getString("state");
        // district is the only optional key; every other read throws JSONException when its key is
        // missing, and a missing district keeps its "" default.
        if (object.has("district")) district = object.getString("district");
        city = object.getString("city");
        totalEntries = object.getString("total_entries_for_location");
        totalDistricts = object.getString("total_districts");
        totalCities = object.getString("total_cities");
        viewType = object.getInt("viewType");
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject object = super.toJson();
        object.put("country", country);
        object.put("state", state);
        // district is always written, even when empty, so a round trip through toJson and fromJson
        // keeps it as "".
        object.put("district", district);
        object.put("city", city);
        object.put("total_entries_for_location", totalEntries);
        object.put("total_districts", totalDistricts);
        object.put("total_cities", totalCities);
        object.put("viewType", viewType);
        return object;
    }

    /**
     * builds the key of this entry from country, state, district and city
     */
    public final String getKey() {
        // Two entries with the same four place fields give the same key whatever their totals or
        // viewType are.
        return CallUtils.buildNumberLabel(country, state, district, city);
    }
}
