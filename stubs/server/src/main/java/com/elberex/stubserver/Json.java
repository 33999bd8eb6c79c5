package com.elberex.stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The app's JSON conventions: snake_case names, the success/error envelope and list pagination. */
public final class Json {
    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .serializeNulls()
            .disableHtmlEscaping()
            .create();
    public static final int PER_PAGE = 20;

    private Json() {
    }

    public static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    /** {"success": value} */
    public static JsonObject success(Object value) {
        JsonObject envelope = new JsonObject();
        envelope.add("success", tree(value));
        return envelope;
    }

    /** {"error": {"code", "message", "log"}} */
    public static JsonObject error(int code, String message, JsonElement log) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        if (log != null) {
            error.add("log", log);
        }
        JsonObject envelope = new JsonObject();
        envelope.add("error", error);
        return envelope;
    }

    /** {"pagination": {...}} for a list of total items at 1-based page. */
    public static JsonObject meta(int page, int total) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("pages_count", (total + PER_PAGE - 1) / PER_PAGE);
        pagination.addProperty("per_page", PER_PAGE);
        pagination.addProperty("total_count", total);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        return meta;
    }

    /** The items of the 1-based page (page below 1 is read as 1). */
    public static JsonArray page(JsonArray items, int page) {
        JsonArray result = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PER_PAGE;
        for (int i = from; i < Math.min(items.size(), from + PER_PAGE); i++) {
            result.add(items.get(i));
        }
        return result;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException notANumber) {
            return fallback;
        }
    }
}
