package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server asks of a user after sign-in (profile need_verify): phone and e-mail confirmed
 * by a code, a password, names, groups and the company's form; plus the group tree and the
 * password-policy checks the verification screens use.
 */
final class VerificationEndpoints {
    static final long CODE_LIFETIME_SECONDS = 300;
    static final long RESEND_SECONDS = 60;

    private final Store store;

    VerificationEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        for (String channel : new String[]{"phone", "email"}) {
            router.post("verification/" + channel, r -> requestCode(r.user(), channel, Json.str(r.body(), channel)));
            router.post("verification/" + channel + "/resend", r -> {
                JsonObject pending = pending(r.user(), channel);
                if (pending == null) {
                    throw new ApiError(4006, "No code to resend");
                }
                requestCode(r.user(), channel, Json.str(pending, "value"));
                return 1;
            });
            router.post("verification/" + channel + "/code", r -> confirmCode(r.user(), channel, Json.str(r.body(), "code")));
        }
        router.post("verification/password", r -> {
            JsonObject user = r.user();
            String password = Json.str(r.body(), "password");
            Passwords.check(store, user, password);
            user.addProperty("password", password);
            verifiedField(user, "password");
            return 1;
        });
        router.post("verification/info", r -> saveInfo(r.user(), r.body()));
        router.post("verification/user-info", r -> saveInfo(r.user(), r.body()));
        router.post("user/validate-password", r ->
                Passwords.result(store, Passwords.validate(store, r.user(), Json.str(r.body(), "password"))));
        router.get("verification/form", r -> form(r.user()));
        router.post("verification/form", r -> saveForm(r.user(), r.body()));
        router.get("verification/form/{id}/answers", r ->
                formAnswers(r.paramInt("id"), r.queryInt("page", 1), r.query("search")));
        router.get("groups", r -> {
            String type = r.query("type");
            int parentId = r.queryInt("parent_id", 0);
            String query = r.query("search");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                boolean typeOk = type == null || type.isEmpty() || type.equals(Json.str(g, "type"));
                boolean parentOk = parentId == 0 ? Json.integer(g, "parent_id", 0) == 0 : isBelow(g, parentId);
                if (typeOk && parentOk && nameMatches(g, query)) {
                    found.add(g);
                }
            }
            return groups(found, parentId == 0 ? null : store.byId("groups", parentId), r.queryInt("page", 1));
        });
        router.get("groups/root-groups", r -> {
            List<JsonObject> roots = new ArrayList<>();
            for (JsonElement e : store.list("groups")) {
                if (Json.integer(e.getAsJsonObject(), "parent_id", 0) == 0) {
                    roots.add(e.getAsJsonObject());
                }
            }
            return groups(roots, null, r.queryInt("page", 1));
        });
        router.post("groups/route", r -> {
            JsonObject group = group(Json.integer(r.body(), "group_id", 0));
            JsonObject route = new JsonObject();
            route.add("route", path(group, true));
            return route;
        });
        router.post("groups/search", r -> {
            JsonObject body = r.body();
            JsonObject root = group(Json.integer(body, "root_id", 0));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (isBelow(g, root.get("id").getAsInt()) && nameMatches(g, Json.str(body, "name"))) {
                    found.add(g);
                }
            }
            return groups(found, root, r.queryInt("page", 1));
        });
        router.post("groups/children", r -> {
            JsonObject parent = group(Json.integer(r.body(), "group_id", 0));
            List<JsonObject> children = new ArrayList<>();
            for (JsonElement e : store.list("groups")) {
                if (Json.integer(e.getAsJsonObject(), "parent_id", 0) == parent.get("id").getAsInt()) {
                    children.add(e.getAsJsonObject());
                }
            }
            return groups(children, parent, r.queryInt("page", 1));
        });
    }

    /** VerifyBean: {"is_new_code", "expire_time", "resend_time"} (seconds). */
    static JsonObject verifyBean(boolean isNewCode) {
        JsonObject bean = new JsonObject();
        bean.addProperty("is_new_code", isNewCode);
        bean.addProperty("expire_time", CODE_LIFETIME_SECONDS);
        bean.addProperty("resend_time", RESEND_SECONDS);
        return bean;
    }

    private JsonObject pending(JsonObject user, String channel) {
        JsonObject verification = store.userData(user.get("id").getAsInt());
        return verification.has("verification_" + channel) ? verification.getAsJsonObject("verification_" + channel) : null;
    }

    private Object requestCode(JsonObject user, String channel, String value) {
        boolean phone = "phone".equals(channel);
        if (value == null || value.isBlank()) {
            throw new ApiError(phone ? 50003 : 50004, "Value is empty");
        }
        value = value.trim();
        if (phone ? !value.matches("\\+?\\d{10,15}") : !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(phone ? 5001 : 5002, "Value is incorrect");
        }
        JsonObject owner = store.userByLogin(value);
        if (owner != null && owner != user) {
            throw new ApiError(phone ? 4007 : 4008, "Already used by another user");
        }
        JsonObject before = pending(user, channel);
        boolean isNew = before == null || !value.equals(Json.str(before, "value"));
        JsonObject pending = new JsonObject();
        pending.addProperty("value", value);
        pending.addProperty("expires_at", System.currentTimeMillis() + CODE_LIFETIME_SECONDS * 1000);
        store.userData(user.get("id").getAsInt()).add("verification_" + channel, pending);
        store.sendCode(value);
        return verifyBean(isNew);
    }

    private Object confirmCode(JsonObject user, String channel, String code) {
        JsonObject pending = pending(user, channel);
        if (pending == null) {
            throw new ApiError("phone".equals(channel) ? 5003 : 5004, "Nothing to verify");
        }
        if (code == null || code.isBlank()) {
            throw new ApiError(50005, "Code is empty");
        }
        if (pending.get("expires_at").getAsLong() < System.currentTimeMillis()) {
            throw new ApiError(4004, "Code expired");
        }
        String value = Json.str(pending, "value");
        if (!code.trim().equals(store.lastCodeSentTo(value))) {
            throw new ApiError(4005, "Code is incorrect");
        }
        store.spendCode(value);
        store.userData(user.get("id").getAsInt()).remove("verification_" + channel);
        user.addProperty(channel, value);
        verifiedField(user, channel);
        return 1;
    }

    /** Names and other profile fields as given, plus "groups": {root group id: chosen group id}. */
    private Object saveInfo(JsonObject user, JsonObject body) {
        JsonObject fieldErrors = new JsonObject();
        for (String key : body.keySet()) {
            if (!"groups".equals(key) && (body.get(key).isJsonNull() || body.get(key).getAsString().isBlank())) {
                fieldErrors.addProperty(key, "Field is required");
            }
        }
        JsonArray groupIds = user.has("group_ids") ? user.getAsJsonArray("group_ids") : new JsonArray();
        JsonObject groups = body.has("groups") && body.get("groups").isJsonObject() ? body.getAsJsonObject("groups") : new JsonObject();
        for (String rootKey : groups.keySet()) {
            JsonElement chosen = groups.get(rootKey);
            JsonObject group = chosen.isJsonNull() ? null : store.byId("groups", chosen.getAsInt());
            int rootId = Integer.parseInt(rootKey);
            if (group == null || (group.get("id").getAsInt() != rootId && !isBelow(group, rootId))) {
                fieldErrors.addProperty("groups", "Group " + chosen + " is not in group " + rootKey);
            }
        }
        if (fieldErrors.size() > 0) {
            throw new ApiError(1007, "Input data validation", fieldErrors);
        }
        for (String key : body.keySet()) {
            if (!"groups".equals(key) && !"password".equals(key) && !"id".equals(key) && !"login".equals(key)) {
                user.add(key, body.get(key).deepCopy());
                verifiedField(user, key);
            }
        }
        for (String rootKey : groups.keySet()) {
            int rootId = Integer.parseInt(rootKey);
            for (int i = groupIds.size() - 1; i >= 0; i--) {
                JsonObject old = store.byId("groups", groupIds.get(i).getAsInt());
                if (old == null || old.get("id").getAsInt() == rootId || isBelow(old, rootId)) {
                    groupIds.remove(i);
                }
            }
            groupIds.add(groups.get(rootKey).getAsInt());
            JsonArray pendingGroups = needVerify(user).getAsJsonArray("groups");
            for (int i = pendingGroups.size() - 1; i >= 0; i--) {
                if (pendingGroups.get(i).getAsInt() == rootId) {
                    pendingGroups.remove(i);
                }
            }
        }
        user.add("group_ids", groupIds);
        if (needVerify(user).getAsJsonArray("groups").size() == 0) {
            verifiedField(user, "groups");
        }
        return 1;
    }

    private static JsonObject needVerify(JsonObject user) {
        if (!user.has("need_verify") || !user.get("need_verify").isJsonObject()) {
            JsonObject needVerify = new JsonObject();
            needVerify.add("user_fields", new JsonArray());
            needVerify.add("groups", new JsonArray());
            user.add("need_verify", needVerify);
        }
        return user.getAsJsonObject("need_verify");
    }

    /** Drops the field from need_verify; with nothing left the user counts as verified. */
    private static void verifiedField(JsonObject user, String field) {
        JsonObject needVerify = needVerify(user);
        JsonArray fields = needVerify.getAsJsonArray("user_fields");
        for (int i = fields.size() - 1; i >= 0; i--) {
            if (fields.get(i).getAsString().equals(field)) {
                fields.remove(i);
            }
        }
        if (fields.size() == 0 && needVerify.getAsJsonArray("groups").size() == 0) {
            user.addProperty("verified", 1);
        }
    }

    /** FormDto with the user's saved answers as the questions' values. */
    private Object form(JsonObject user) {
        JsonObject form = store.object("form").deepCopy();
        JsonObject values = user.has("form_values") ? user.getAsJsonObject("form_values") : new JsonObject();
        for (JsonElement section : form.has("sections") ? form.getAsJsonArray("sections") : new JsonArray()) {
            for (JsonElement question : section.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = question.getAsJsonObject();
                String id = q.get("id").getAsString();
                q.add("value", values.has(id) ? values.get(id) : null);
            }
        }
        return form;
    }

    private JsonObject question(int id) {
        for (JsonElement section : store.object("form").getAsJsonArray("sections")) {
            for (JsonElement question : section.getAsJsonObject().getAsJsonArray("questions")) {
                if (question.getAsJsonObject().get("id").getAsInt() == id) {
                    return question.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Body {"answers": [{"id", "value"}]}: every question must be answered, a dropdown with one of its answers. */
    private Object saveForm(JsonObject user, JsonObject body) {
        JsonObject values = new JsonObject();
        JsonArray answers = body.has("answers") ? body.getAsJsonArray("answers") : new JsonArray();
        for (JsonElement answer : answers) {
            values.add(answer.getAsJsonObject().get("id").getAsString(), answer.getAsJsonObject().get("value"));
        }
        JsonArray errors = new JsonArray();
        for (JsonElement section : store.object("form").getAsJsonArray("sections")) {
            for (JsonElement question : section.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = question.getAsJsonObject();
                String id = q.get("id").getAsString();
                String value = values.has(id) && !values.get(id).isJsonNull() ? values.get(id).getAsString() : "";
                boolean ok = !value.isBlank() && (!"dropdown".equals(Json.str(q, "type"))
                        || q.getAsJsonArray("answers").contains(values.get(id)));
                if (!ok) {
                    JsonObject error = new JsonObject();
                    error.addProperty("id", q.get("id").getAsInt());
                    error.addProperty("code", 1007);
                    error.addProperty("message", value.isBlank() ? "Answer is required" : "Not one of the answers");
                    errors.add(error);
                }
            }
        }
        for (String id : values.keySet()) {
            if (question(Integer.parseInt(id)) == null) {
                throw new ApiError(1007, "Unknown question " + id);
            }
        }
        if (errors.size() > 0) {
            throw new ApiError(1007, "Input data validation", errors);
        }
        user.add("form_values", values);
        verifiedField(user, "form");
        return 1;
    }

    /** FormAvailableAnswersResponse: a dropdown question's answers as {"id" (1-based), "value"}. */
    private Object formAnswers(int questionId, int page, String query) {
        JsonObject q = question(questionId);
        if (q == null || !q.has("answers")) {
            throw new ApiError(1007, "Unknown question " + questionId);
        }
        JsonArray items = new JsonArray();
        JsonArray answers = q.getAsJsonArray("answers");
        for (int i = 0; i < answers.size(); i++) {
            String value = answers.get(i).getAsString();
            if (query == null || value.toLowerCase().contains(query.toLowerCase())) {
                JsonObject item = new JsonObject();
                item.addProperty("id", i + 1);
                item.addProperty("value", value);
                items.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("available_answers", Json.page(items, page));
        body.add("meta", Json.meta(page, items.size()));
        return body;
    }

    private JsonObject group(int id) {
        JsonObject group = store.byId("groups", id);
        if (group == null) {
            throw new ApiError(1007, "Unknown group " + id);
        }
        return group;
    }

    private boolean nameMatches(JsonObject group, String query) {
        return query == null || query.isEmpty() || Json.str(group, "name").toLowerCase().contains(query.toLowerCase());
    }

    /** Whether the group lies (at any depth) under the group ancestorId. */
    private boolean isBelow(JsonObject group, int ancestorId) {
        int parent = Json.integer(group, "parent_id", 0);
        while (parent != 0) {
            if (parent == ancestorId) {
                return true;
            }
            JsonObject next = store.byId("groups", parent);
            parent = next == null ? 0 : Json.integer(next, "parent_id", 0);
        }
        return false;
    }

    /** The groups from the root down to the group (the group itself included when withSelf). */
    private JsonArray path(JsonObject group, boolean withSelf) {
        List<JsonObject> chain = new ArrayList<>();
        JsonObject current = withSelf ? group : store.byId("groups", Json.integer(group, "parent_id", 0));
        while (current != null) {
            chain.add(0, current);
            int parent = Json.integer(current, "parent_id", 0);
            current = parent == 0 ? null : store.byId("groups", parent);
        }
        JsonArray result = new JsonArray();
        for (JsonObject g : chain) {
            result.add(dto(g, false));
        }
        return result;
    }

    /** GroupDto: id, name, order, parent_id, root_id, path, is_available_on_registration, has_children. */
    private JsonObject dto(JsonObject group, boolean withPath) {
        JsonObject dto = new JsonObject();
        int id = group.get("id").getAsInt();
        int parentId = Json.integer(group, "parent_id", 0);
        JsonObject root = group;
        while (Json.integer(root, "parent_id", 0) != 0) {
            root = store.byId("groups", Json.integer(root, "parent_id", 0));
        }
        boolean hasChildren = false;
        for (JsonElement e : store.list("groups")) {
            hasChildren |= Json.integer(e.getAsJsonObject(), "parent_id", 0) == id;
        }
        dto.addProperty("id", id);
        dto.addProperty("name", Json.str(group, "name"));
        dto.addProperty("order", Json.integer(group, "order", 0));
        dto.add("parent_id", parentId == 0 ? null : group.get("parent_id"));
        dto.addProperty("root_id", root.get("id").getAsInt());
        dto.add("path", withPath ? path(group, false) : null);
        dto.addProperty("is_available_on_registration", Json.integer(group, "is_available_on_registration", 1));
        dto.addProperty("has_children", hasChildren ? 1 : 0);
        return dto;
    }

    /** GroupsDto: one page of groups, the parent and the meta. */
    private JsonObject groups(List<JsonObject> groups, JsonObject parent, int page) {
        groups.sort((a, b) -> Integer.compare(Json.integer(a, "order", 0), Json.integer(b, "order", 0)));
        JsonArray all = new JsonArray();
        for (JsonObject g : groups) {
            all.add(dto(g, true));
        }
        JsonObject body = new JsonObject();
        body.add("groups", Json.page(all, page));
        body.add("parent", parent == null ? null : dto(parent, true));
        body.add("meta", Json.meta(page, all.size()));
        return body;
    }
}
