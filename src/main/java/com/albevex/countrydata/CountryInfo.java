/*
 * Holds a country record of eleven string fields and converts it to and from a JSONObject. Both
 * directions first let JsonModel handle its own part. They then map the same eleven snake_case
 * keys to the same fields, so for these fields the output of toJson can be read back by fromJson.
 */
package com.albevex.countrydata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents Country Information read from and written to JSON.
 */
public final class CountryInfo extends JsonModel {

    /**
     * Every field starts as an empty string, so an instance that was never filled writes empty
     * values from toJson rather than leaving keys out.
     */
    public String name = "";
    public String iddCountryCode = "";
    public String minimumLength = "";
    public String maximumLength = "";
    public String supported = "";
    public String iddAccessCode = "";
    public String iso2 = "";
    public String iso3 = "";
    public String nddPrefix = "";
    public String partMinLength = "";
    public String partMaxLength = "";

    /**
     * Fills this CountryInfo object from the given json.
     *
     * @param json is used to fill this CountryInfo object.
     * @throws JSONException
     */
    @Override
    public final void fromJson(JSONObject json) throws JSONException {
        // The base part is filled first; if it throws, none of this class's fields are changed.
        super.fromJson(json);

        // getString throws JSONException on a missing key, so a failure part way through leaves
        // the earlier fields already overwritten.
        this.name = json.getString("name");
        this.iddCountryCode = json.getString("idd_country_code");
        this.minimumLength = json.getString("minimum_length");
        this.maximumLength = json.getString("maximum_length");
        this.supported = json.getString("supported");
        this.iddAccessCode = json.getString("idd_access_code");
        this.iso2 = json.getString("iso2");
        this.iso3 = json.getString("iso3");
        this.nddPrefix = json.getString("ndd_prefix");
        this.partMinLength = json.getString("part_min_length");
        this.partMaxLength = json.getString("part_max_length");
    }

    /**
     * Returns the json object of CountryInfo Class
     *
     * @throws JSONException
     */
    @Override
    public final JSONObject toJson() throws JSONException {
        // Builds on the base object, so the keys below are added beside whatever JsonModel writes.
        JSONObject json = super.toJson();
        json.put("name", this.name);
        json.put("idd_country_code", this.iddCountryCode);
        json.put("minimum_length", this.minimumLength);
        json.put("maximum_length", this.maximumLength);
        json.put("supported", this.supported);
        json.put("idd_access_code", this.iddAccessCode);
        json.put("iso2", this.iso2);
        json.put("iso3", this.iso3);
        json.put("ndd_prefix", this.nddPrefix);
        json.put("part_min_length", this.partMinLength);
        json.put("part_max_length", this.partMaxLength);
        return json;
    }
}
