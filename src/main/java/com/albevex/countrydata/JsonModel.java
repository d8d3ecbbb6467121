package com.albevex.countrydata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the models that are read from and written to JSON. Subclasses add their own keys in
 * fromJson and toJson after calling the superclass.
 */
public class JsonModel implements Cloneable {

    public void fromJson(JSONObject json) throws JSONException {
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }

    /**
     * Fills this model from JSON text.
     */
    public final void parseJson(String json) throws JSONException {
        fromJson(new JSONObject(json));
    }

    /**
     * A shallow copy; the fields of the models are strings, so the copy shares nothing mutable.
     */
    @Override
    public JsonModel clone() {
        try {
            return (JsonModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
