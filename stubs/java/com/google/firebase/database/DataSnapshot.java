// Stand-in for the Firebase realtime database client, which is not served: a small client of the
// database's REST form (HTTPS GET of <url><path>.json), answering on the main thread.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final JsonElement json;

    DataSnapshot(JsonElement json) {
        this.json = json;
    }

    /** Long, Double, Boolean, String, Map or List, or null where the node holds nothing. */
    public Object getValue() {
        return toValue(json);
    }

    public <T> T getValue(Class<T> type) {
        // Gson fills fields by name, so setters, getters and @PropertyName are not used here,
        // unlike the Firebase client, whose mapper works through getters, setters and public
        // fields.
        return GSON.fromJson(json, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (json.isJsonObject()) {
            // Children come in the order the JSON text lists them, while the Firebase client gives
            // them sorted by key.
            for (Map.Entry<String, JsonElement> child : json.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(child.getValue()));
            }
        } else if (json.isJsonArray()) {
            for (JsonElement child : json.getAsJsonArray()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    private static Object toValue(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> child : json.getAsJsonObject().entrySet()) {
                map.put(child.getKey(), toValue(child.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement child : json.getAsJsonArray()) {
                list.add(toValue(child));
            }
            return list;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        BigDecimal number = primitive.getAsBigDecimal();
        return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : (Object) number.doubleValue();
    }
}
