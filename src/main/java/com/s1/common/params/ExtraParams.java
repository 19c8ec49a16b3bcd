package com.s1.common.params;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A JSON object handed between plugins: put any value, read it back as a JsonElement
 * (getAsString, getAsInt, ...); toString is the JSON text.
 */
public class ExtraParams {
    private static final Gson gson = new Gson();
    private final JsonObject json = new JsonObject();

    public ExtraParams put(String key, Object value) {
        json.add(key, gson.toJsonTree(value));
        return this;
    }

    /**
     * The value, or null when there is none.
     */
    public JsonElement get(String key) {
        return json.get(key);
    }

    public boolean has(String key) {
        return json.has(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
