package com.dorribex.activity.v3.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities the server last listed (by id), kept in memory for the views and the page.
 */
public final class ActivityCache {
    private static final List<JsonObject> activities = new ArrayList<JsonObject>();

    private ActivityCache() {
    }

    /**
     * Keeps each activity of a list answer ({"result":[{id, type, ...}]}), replacing one with the
     * same id.
     */
    public static synchronized void put(String answer) {
        JsonArray list = JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("result");
        for (JsonElement e : list) {
            JsonObject activity = e.getAsJsonObject();
            JsonObject old = find(activity.get("id").getAsInt());
            if (old != null) {
                activities.remove(old);
            }
            activities.add(activity);
        }
    }

    private static JsonObject find(int id) {
        for (JsonObject activity : activities) {
            if (activity.get("id").getAsInt() == id) {
                return activity;
            }
        }
        return null;
    }

    /** The activity's JSON, or null when none is known by that id. */
    public static synchronized String getActivityContentJson(int id) {
        JsonObject activity = find(id);
        return activity == null ? null : activity.toString();
    }

    public static synchronized String getActivityListJson() {
        JsonArray list = new JsonArray();
        for (JsonObject activity : activities) {
            list.add(activity);
        }
        return list.toString();
    }

    public static List<JsonObject> getActivitiesByType(String type) {
        return having("type", type);
    }

    public static List<JsonObject> getActivitiesByGroup(String group) {
        return having("group", group);
    }

    private static synchronized List<JsonObject> having(String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject activity : activities) {
            if (activity.has(field) && value.equals(activity.get(field).getAsString())) {
                found.add(activity);
            }
        }
        return found;
    }
}
