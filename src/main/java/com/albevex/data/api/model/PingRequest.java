package com.albevex.data.api.model;

import com.albevex.common.model.LocationData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The pending pings (ApiTasks.pingTasks ids); location goes with ping 5.
 */
public class PingRequest extends BaseRequest {
    public List<Integer> pings;
    public transient LocationData location;

    /**
     * Writes the location as flat latitude, longitude and accuracy fields.
     */
    public static final class PingRequestAdapter implements JsonSerializer<PingRequest> {
        @Override
        public JsonElement serialize(PingRequest src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new Gson().toJsonTree(src).getAsJsonObject();
            if (src.location != null) {
                json.addProperty("latitude", src.location.latitude);
                json.addProperty("longitude", src.location.longitude);
                json.addProperty("accuracy", src.location.accuracy);
            }
            return json;
        }
    }
}
