package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

/** The signed-in user's profile and the dashboard the main screen shows. */
final class ProfileEndpoints {
    /** User fields the server keeps to itself. */
    private static final Set<String> PRIVATE_FIELDS = Set.of("password", "group_ids", "blocked", "form_values");

    private final Store store;

    ProfileEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("profile", r -> profile(store, r.user(), r.queryInt("withGroups", 1) == 1));
        router.get("dashboard", r -> {
            JsonObject user = r.user();
            JsonObject body = new JsonObject();
            body.add("widgets", store.list("dashboard_widgets").deepCopy());
            body.add("profile", profile(store, user, true));
            return body;
        });
    }

    /** The ProfileBean of a user: its public fields plus groups as root-to-group chains. */
    static JsonObject profile(Store store, JsonObject user, boolean withGroups) {
        JsonObject profile = new JsonObject();
        for (String key : user.keySet()) {
            if (!PRIVATE_FIELDS.contains(key)) {
                profile.add(key, user.get(key).deepCopy());
            }
        }
        if (withGroups) {
            JsonArray groups = new JsonArray();
            if (user.has("group_ids")) {
                for (JsonElement id : user.getAsJsonArray("group_ids")) {
                    JsonObject chain = chain(store, id.getAsInt());
                    if (chain != null) {
                        groups.add(chain);
                    }
                }
            }
            profile.add("groups", groups);
        }
        return profile;
    }

    /** The LoginBean: fresh tokens, the profile and the user state. */
    static JsonObject loginBean(Store store, JsonObject user) {
        JsonObject bean = store.issueTokens(user);
        bean.addProperty("settings_updated_at", Json.integer(store.object("configuration"), "updated_at", 0));
        bean.add("profile", profile(store, user, true));
        JsonObject state = new JsonObject();
        state.addProperty("has_blocked_messages", Json.integer(user, "has_blocked_messages", 0));
        bean.add("user_state", state);
        return bean;
    }

    /** GroupBean chain {id, name, child} from the root group down to the group, or null. */
    private static JsonObject chain(Store store, int groupId) {
        JsonObject group = store.byId("groups", groupId);
        JsonObject result = null;
        while (group != null) {
            JsonObject link = new JsonObject();
            link.addProperty("id", group.get("id").getAsInt());
            link.addProperty("name", Json.str(group, "name"));
            link.add("child", result);
            result = link;
            int parent = Json.integer(group, "parent_id", 0);
            group = parent == 0 ? null : store.byId("groups", parent);
        }
        return result;
    }
}
