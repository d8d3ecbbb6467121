package com.albevex.data.api.model;

import com.albevex.data.model.EventRecord;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * What changed since the last update: changes holds the queued update task ids (0 app version, 1
 * API level) and events the queued records.
 */
public class UpdateRequest extends BaseRequest {
    public List<Integer> changes;
    public transient List<EventRecord> events;

    /**
     * Writes each event as {"type", "value"}, the value a JSON string or number as recorded.
     */
    public static final class UpdateRequestSerializer implements JsonSerializer<UpdateRequest> {
        @Override
        public JsonElement serialize(UpdateRequest src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new Gson().toJsonTree(src).getAsJsonObject();
            JsonArray events = new JsonArray();
            for (EventRecord record : src.events) {
                JsonObject event = new JsonObject();
                event.addProperty("type", record.type);
                if (record.text != null) {
                    event.addProperty("value", record.text);
                } else {
                    event.addProperty("value", record.number);
                }
                events.add(event);
            }
            json.add("events", events);
            return json;
        }
    }
}
