package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Checks a password against the company's password policy (configuration.password_policy_collection).
 * A "regexp" rule carries its pattern in the seed's "pattern" field, which the server keeps to
 * itself; a "field_match" rule forbids the password to contain the flagged user fields.
 */
final class Passwords {
    private Passwords() {
    }

    /** The policy rules, each with "is_success" 1 or 0 for this password. */
    static JsonArray validate(Store store, JsonObject user, String password) {
        JsonObject configuration = store.object("configuration");
        JsonArray results = new JsonArray();
        JsonArray rules = configuration.has("password_policy_collection")
                ? configuration.getAsJsonArray("password_policy_collection") : new JsonArray();
        for (JsonElement element : rules) {
            JsonObject rule = element.getAsJsonObject().deepCopy();
            String pattern = Json.str(rule, "pattern");
            boolean ok;
            if ("regexp".equals(Json.str(rule, "type"))) {
                ok = pattern == null || (password != null && password.matches(pattern));
            } else {
                ok = !containsField(rule, "use_login", user, "login", password)
                        && !containsField(rule, "use_first_name", user, "first_name", password)
                        && !containsField(rule, "use_last_name", user, "last_name", password)
                        && !containsField(rule, "use_email", user, "email", password)
                        && !containsField(rule, "use_phone", user, "phone", password);
            }
            rule.remove("pattern");
            rule.addProperty("is_success", ok ? 1 : 0);
            results.add(rule);
        }
        return results;
    }

    /** {"settings_updated_at", "password_validation_result"}: the payload of the validate calls. */
    static JsonObject result(Store store, JsonArray results) {
        JsonObject body = new JsonObject();
        body.addProperty("settings_updated_at", Json.integer(store.object("configuration"), "updated_at", 0));
        body.add("password_validation_result", results);
        return body;
    }

    /** Throws 2006 for a password equal to the login and 2004 (with the rule results) for a failed rule. */
    static void check(Store store, JsonObject user, String password) {
        if (password == null || password.isEmpty()) {
            throw new ApiError(1007, "Password is empty");
        }
        String login = user == null ? null : Json.str(user, "login");
        if (password.equalsIgnoreCase(login)) {
            throw new ApiError(2006, "Password equals login");
        }
        JsonArray results = validate(store, user, password);
        for (JsonElement rule : results) {
            if (Json.integer(rule.getAsJsonObject(), "is_success", 1) == 0) {
                throw new ApiError(2004, "Password does not meet the policy", result(store, results));
            }
        }
    }

    private static boolean containsField(JsonObject rule, String flag, JsonObject user, String field, String password) {
        if (Json.integer(rule, flag, 0) != 1 || user == null || password == null) {
            return false;
        }
        String value = Json.str(user, field);
        return value != null && !value.isEmpty() && password.toLowerCase().contains(value.toLowerCase());
    }
}
