/*
 * Holds one resolved phone number's fields as strings that default to "", converts them to and
 * from JSON on top of JsonModel, and turns them into display text. fromJson reads only the keys
 * present, backfills state from district or city, and expands the "m" and "l" type codes. toJson
 * writes every field except extraInfo. getLocation joins the meaningful parts into one
 * comma-separated line, and uses CountryRegistry to drop the country when it is the home country
 * and a local part exists.
 */
package com.albevex.libs.resolvenumbers;

import com.albevex.countrydata.JsonModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResolvedNumber extends JsonModel {
    public String number = "";
    public String numberGoodFormat = "";
    public String country = "";
    public String state = "";
    public String district = "";
    public String city = "";
    public String operator = "";
    public String operatorLogo = "";
    public String type = "";
    public String typeLogo = "";
    public String status = "";
    public String extraInfo = "";
    
    /**
     * Returns d2 preceded by ", " (plus paren, if given) only when d1 already has text, or "" when
     * d2 is empty; e.g. ("Pune", "Maharashtra", "") gives ", Maharashtra".
     */
    private static String joinLocation(final String d1, final String d2, final String paren) {
        String txt = "";
        if (!d2.equals("")) {
            if (!d1.equals("")) {
                if (!paren.equals("")) {
                    txt += ", " + paren;
                }
                else {
                    txt += ", ";
                }
            }
            txt += d2;
        }
        return txt;
    }
    
    /**
     * Removes the first "(includes ...)" and the first "(excludes ...)" segment together with the
     * character before each, then trims; e.g. "Kerala (includes Mahe)" becomes "Kerala". A marker
     * with no closing ')' is left in place.
     */
    private static String stripParentheticals(final String txt) {
        final String[] ops = {"(includes", "(excludes"};
        final String[] cls = {")", ")"};
        String result = txt;
        for (int i = 0; i < ops.length; ++i) {
            final String op = ops[i];
            final String cl = cls[i];
            if (result != null) {
                final int lastChar = result.length();
                final int op_index = result.indexOf(op);
                if (op_index >= 0) {
                    final int cl_index = result.indexOf(cl, op_index + 1);
                    if (cl_index >= 0) {
                        result = result.substring(0, Math.max(0, op_index - 1)) + result.substring(cl_index + 1, lastChar);
                    }
                }
            }
        }
        if (result != null) {
            result = result.trim();
        }
        return result;
    }
    
    /**
     * Treats null, empty text and the placeholder values the resolver writes, compared ignoring
     * case, as absent.
     */
    public static boolean isMeaningful(final String field) {
        return field != null && !field.equalsIgnoreCase("") && !field.equalsIgnoreCase("UNKNOWN") && !field.equalsIgnoreCase("NOT SUPPORTED YET") && !field.equalsIgnoreCase("COUNTRY CODE NOT VALID") && !field.equalsIgnoreCase("INVALID INPUT");
    }
    
    @Override
    public final void fromJson(final JSONObject o) throws JSONException {
        super.fromJson(o);
        if (o.has("number")) {
            this.number = o.getString("number");
        }
        if (o.has("number_good_format")) {
            this.numberGoodFormat = o.getString("number_good_format");
        }
        if (o.has("country")) {
            this.country = o.getString("country");
        }
        if (o.has("state")) {
            this.state = o.getString("state");
        }
        if (o.has("district")) {
            this.district = o.getString("district");
        }
        if (o.has("city")) {
            this.city = o.getString("city");
        }
        // Runs after city and district are read, so a record without a state falls back to its
        // district first, then its city.
        if (this.state.equals("")) {
            if (!this.district.equals("")) {
                this.state = this.district;
            }
            else if (!this.city.equals("")) {
                this.state = this.city;
            }
        }
        if (o.has("operator")) {
            this.operator = o.getString("operator");
        }
        if (o.has("operator_logo")) {
            this.operatorLogo = o.getString("operator_logo");
        }
        if (o.has("type")) {
            this.type = o.getString("type");
        }
        if (o.has("type_logo")) {
            this.typeLogo = o.getString("type_logo");
        }
        if (o.has("status")) {
            this.status = o.getString("status");
        }
        // Single-letter codes are expanded here, so later checks can rely on the long forms.
        if (this.type.equals("m")) {
            this.type = "mobile";
        }
        else if (this.type.equals("l")) {
            this.type = "landline";
        }
    }
    
    @Override
    public final JSONObject toJson() throws JSONException {
        final JSONObject object = super.toJson();
        object.put("number", this.number);
        object.put("number_good_format", this.numberGoodFormat);
        object.put("country", this.country);
        object.put("state", this.state);
        object.put("district", this.district);
        object.put("city", this.city);
        object.put("operator", this.operator);
        object.put("operator_logo", this.operatorLogo);
        object.put("type", this.type);
        object.put("type_logo", this.typeLogo);
        object.put("status", this.status);
        return object;
    }
    
    /**
     * Maps the type to a display label; a number with no recognised type becomes "System" if it
     * contains letters, otherwise "Unknown".
     */
    public final String getNumberType() {
        String type = this.type;
        if (!type.equals("m") && !type.equals("mobile")) {
            if (!type.equals("l") && !type.equals("landline")) {
                final boolean contains = PhoneNumberUtils2.containsLetters(this.number);
                if (contains) {
                    type = "System";
                }
                else {
                    type = "Unknown";
                }
            }
            else {
                type = "Landline";
            }
        }
        else {
            type = "Mobile";
        }
        return type;
    }
    
    /**
     * Uses the same branching as getNumberType but returns upper-case categories, with "MOBILE"
     * for mobile types.
     */
    public final String getNumberCategory() {
        String category = "MOBILE";
        final String type = this.type;
        if (!type.equals("m") && !type.equals("mobile")) {
            if (!type.equals("l") && !type.equals("landline")) {
                final boolean contains = PhoneNumberUtils2.containsLetters(this.number);
                if (contains) {
                    category = "SYSTEM";
                }
                else {
                    category = "OTHER";
                }
            }
            else {
                category = "LANDLINE";
            }
        }
        return category;
    }
    
    public final String getLocation() {
        String loc = "";
        // true while no city, district or state part has been added
        boolean cityBlocked = false;
        boolean countryBlocked = false;
        final String country = this.country;
        // A null city skips district and state as well, so only the country can appear.
        if (this.city == null) {
            cityBlocked = true;
        }
        else {
            if (ResolvedNumber.isMeaningful(this.city)) {
                loc += ResolvedNumber.joinLocation("", this.city, "");
            }
            else {
                cityBlocked = true;
            }
            // District and state are added only when they differ from the parts before them.
            if (!this.city.equals(this.district) && ResolvedNumber.isMeaningful(this.district)) {
                loc += ResolvedNumber.joinLocation(loc, this.district, "");
                cityBlocked = false;
            }
            if (!this.city.equals(this.state) && !this.district.equals(this.state)) {
                // stripParentheticals also overwrites the field, so later reads see the shortened
                // state.
                this.state = ResolvedNumber.stripParentheticals(this.state);
                if (ResolvedNumber.isMeaningful(this.state)) {
                    loc += ResolvedNumber.joinLocation(loc, this.state, "");
                    cityBlocked = false;
                }
            }
        }
        // Example: city "Pune", state "Maharashtra", country "India". With home "in" the result is
        // "Pune, Maharashtra"; with any other home country ", India" is appended.
        final boolean isHomeCountry = CountryRegistry.getInstance().isHomeCountry(country);
        if (isHomeCountry) {
            if ((ResolvedNumber.isMeaningful(this.city) || ResolvedNumber.isMeaningful(this.district) || ResolvedNumber.isMeaningful(this.state)) && !country.equals("Unknown")) {
                countryBlocked = true;
            }
            else {
                countryBlocked = false;
            }
        }
        if (cityBlocked || !countryBlocked) {
            if (ResolvedNumber.isMeaningful(country)) {
                loc += ResolvedNumber.joinLocation(loc, this.country, "");
            }
            else if (country.equals("Unknown")) {
                this.country = "Unknown";
                loc += ResolvedNumber.joinLocation(loc, this.country, "");
            }
        }
        return loc;
    }
}
