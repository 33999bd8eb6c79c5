package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The signed-in user's profile and the dashboard the main screen shows, the profile settings
 * (avatar, password), the achievements the profile reads (ratings over the badges, badge_categories
 * and badge_assignments the team part gives out) and the personal-data form.
 */
final class ProfileEndpoints {
    /** User fields the server keeps to itself. */
    private static final Set<String> PRIVATE_FIELDS = Set.of("password", "group_ids", "blocked", "form_values");
    static final String AVATARS_PATH = "profile/avatars/";
    private static final String STATUS_FILLING = "filling";
    private static final String STATUS_CHECK = "check";

    private final Store store;

    ProfileEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("profile", r -> profile(store, r.user(), r.queryInt("withGroups", 1) == 1));
        router.get("dashboard", r -> {
            JsonObject user = r.user();
            JsonObject body = new JsonObject();
            body.add("widgets", widgets(user));
            body.add("profile", profile(store, user, true));
            return body;
        });
        router.post("user", r -> changeProfile(r.user(), r.body()));
        router.post("user/validate-old-password", r -> {
            JsonObject user = r.user();
            checkPassword(user, Json.str(r.body(), "password"));
            return 1;
        });
        router.post("user/update-password", r -> updatePassword(r.user(), r.body()));
        router.get(AVATARS_PATH + "{name}", r -> avatar(r.param("name")));

        router.get("achievements/ratings", r -> {
            JsonObject user = r.user();
            JsonArray ratings = new JsonArray();
            for (JsonElement element : store.list("achievements_ratings")) {
                JsonObject rating = element.getAsJsonObject();
                JsonObject dto = new JsonObject();
                dto.add("id", rating.get("id"));
                dto.addProperty("name", Json.str(rating, "name"));
                dto.addProperty("points", points(rating, user));
                dto.add("image", rating.has("image") ? rating.get("image") : JsonNull.INSTANCE);
                dto.addProperty("updated_at", Json.integer(rating, "updated_at", 0));
                dto.addProperty("order", Json.integer(rating, "order", 0));
                ratings.add(dto);
            }
            JsonObject body = new JsonObject();
            body.add("ratings", ratings);
            return body;
        });
        router.get("achievements/badges", r -> {
            JsonObject body = badges(r.user(), null);
            JsonArray fresh = new JsonArray();
            for (JsonElement badge : body.getAsJsonArray("badges")) {
                if (Json.integer(badge.getAsJsonObject(), "is_new", 0) == 1) {
                    fresh.add(badge);
                }
            }
            body.add("badge_assignments", fresh);
            return body;
        });
        router.get("achievements/rating/{ratingId}/user/{userId}/badges", r -> {
            r.user();
            JsonObject rating = store.byId("achievements_ratings", r.paramInt("ratingId"));
            JsonObject owner = store.user(r.paramInt("userId"));
            if (rating == null || owner == null) {
                throw new ApiError(1007, "Unknown rating or user");
            }
            JsonObject body = badges(owner, rating);
            body.add("user", ratingData(rating, owner));
            return body;
        });

        router.get("personal_data/questions", r -> {
            r.user();
            JsonObject body = new JsonObject();
            body.add("sections", store.list("personal_data_sections").deepCopy());
            return body;
        });
        router.post("personal_data/answers", r -> sendPersonalData(r.user(), r));
        router.post("personal_data/{id}/validate", r -> {
            r.user();
            JsonObject question = question(r.paramInt("id"));
            String error = question == null ? "Unknown question" : invalid(question, Json.str(r.body(), "answer"));
            if (error != null) {
                throw new ApiError(1007, "Input data validation", errorItem(r.paramInt("id"), error));
            }
            return 1;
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
        if (!profile.has("avatar") || profile.get("avatar").isJsonNull()) {
            // The app's User needs an avatar and a chief: a user without a picture has an empty file,
            JsonObject empty = new JsonObject();
            empty.addProperty("url", "");
            empty.addProperty("size", 0);
            profile.add("avatar", empty);
        }
        if (!profile.has("chief") || profile.get("chief").isJsonNull()) {
            // and a user without a chief has a chief with no name, e-mail or phone.
            profile.add("chief", new JsonObject());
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
        profile.add("form_answers", formAnswers(store, user));
        profile.add("personal_data", personalDataStatus(store, user));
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

    /** FormAnswer list {id, name, order, answer}: the user's answers to the registration form. */
    private static JsonArray formAnswers(Store store, JsonObject user) {
        JsonArray answers = new JsonArray();
        JsonObject values = user.has("form_values") ? user.getAsJsonObject("form_values") : new JsonObject();
        JsonObject form = store.object("form");
        for (JsonElement section : form.has("sections") ? form.getAsJsonArray("sections") : new JsonArray()) {
            for (JsonElement element : section.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                String id = question.get("id").getAsString();
                JsonElement value = values.get(id);
                if (value != null && !value.isJsonNull() && !value.getAsString().isEmpty()) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("id", question.get("id").getAsInt());
                    answer.addProperty("name", Json.str(question, "name"));
                    answer.addProperty("order", Json.integer(question, "order", 0));
                    answer.addProperty("answer", value.getAsString());
                    answers.add(answer);
                }
            }
        }
        return answers;
    }

    /** PersonalDataStatus {status, is_available, comment}: "filling" until the user sends the form, then "check". */
    private static JsonObject personalDataStatus(Store store, JsonObject user) {
        JsonObject state = personalData(store, user.get("id").getAsInt());
        JsonObject status = new JsonObject();
        status.addProperty("status", Json.str(state, "status"));
        status.addProperty("is_available", store.list("personal_data_sections").size() > 0 ? 1 : 0);
        status.add("comment", state.has("comment") ? state.get("comment") : JsonNull.INSTANCE);
        return status;
    }

    /** What a user sent of the personal-data form: {status, answers: {question id: value}, files, sent_at}. */
    private static JsonObject personalData(Store store, int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("personal_data")) {
            JsonObject state = new JsonObject();
            state.addProperty("status", STATUS_FILLING);
            state.add("answers", new JsonObject());
            state.add("files", new JsonObject());
            data.add("personal_data", state);
        }
        return data.getAsJsonObject("personal_data");
    }

    /**
     * The configured widgets (dashboard_widgets: id, name, order, type, module_id) with their data
     * worked out for the user; a widget with nothing to show for the user is left out.
     */
    private JsonArray widgets(JsonObject user) {
        JsonArray widgets = new JsonArray();
        for (JsonElement element : store.list("dashboard_widgets")) {
            JsonObject widget = element.getAsJsonObject().deepCopy();
            JsonElement data;
            switch (Json.str(widget, "type")) {
                case "rating": {
                    JsonArray ratings = store.list("achievements_ratings");
                    data = ratings.size() == 0 ? null : ratingData(ratings.get(0).getAsJsonObject(), user);
                    break;
                }
                case "badge":
                    data = badges(user, null);
                    break;
                case "favorites":
                    data = favorites(user.get("id").getAsInt());
                    break;
                case "personal_data":
                    data = personalDataStatus(store, user);
                    break;
                case "kpi":
                    data = user.has("kpi") && !user.get("kpi").isJsonNull() ? user.get("kpi").deepCopy() : null;
                    break;
                default:
                    data = null;
            }
            if (data != null) {
                widget.add("data", data);
                widgets.add(widget);
            }
        }
        return widgets;
    }

    /** The user's favourites (FavoriteWidgetDto) kept by the knowledge base, events, discover, gift store and tasks parts. */
    private JsonArray favorites(int userId) {
        JsonArray favorites = new JsonArray();
        JsonObject data = store.userData(userId);
        JsonObject info = data.has("info") ? data.getAsJsonObject("info") : new JsonObject();
        JsonObject events = data.has("events") ? data.getAsJsonObject("events") : new JsonObject();
        JsonObject discover = data.has("discover") ? data.getAsJsonObject("discover") : new JsonObject();
        JsonObject shop = data.has("shop") ? data.getAsJsonObject("shop") : new JsonObject();
        JsonObject tasks = data.has("tasks") ? data.getAsJsonObject("tasks") : new JsonObject();
        addFavorites(favorites, info, "favorite_categories", "info_categories", "info_category", "infos");
        addFavorites(favorites, info, "favorite_materials", "info_materials", "info", "infos");
        addFavorites(favorites, events, "favorites", "events", "event", "events");
        addFavorites(favorites, discover, "favorites", "discovers", "discover", "discovers");
        addFavorites(favorites, shop, "favorites", "shop_products", "shop_product", "shop");
        addFavorites(favorites, tasks, "favorites", "tasks", "task", "tasks");
        return favorites;
    }

    private void addFavorites(JsonArray favorites, JsonObject state, String stateKey, String listKey,
                              String entityType, String moduleType) {
        if (!state.has(stateKey)) {
            return;
        }
        JsonObject module = module(moduleType);
        for (JsonElement id : state.getAsJsonArray(stateKey)) {
            JsonObject entity = store.byId(listKey, id.getAsInt());
            if (entity == null || module == null) {
                continue;
            }
            JsonObject favorite = new JsonObject();
            favorite.addProperty("entity_id", id.getAsInt());
            favorite.addProperty("entity_type", entityType);
            favorite.addProperty("module_id", Json.integer(module, "id", -1));
            favorite.addProperty("module_name", Json.str(module, "title"));
            favorite.addProperty("name", Json.str(entity, "name"));
            if (entity.has("parent_id") || entity.has("category_id")) {
                favorite.add("category_id", entity.get(entity.has("parent_id") ? "parent_id" : "category_id"));
            }
            if (entity.has("price")) {
                favorite.add("price", entity.get("price"));
            }
            if (entity.has("image")) {
                favorite.add("image", entity.get("image"));
            }
            favorites.add(favorite);
        }
    }

    private JsonObject module(String type) {
        for (JsonElement module : store.list("modules")) {
            if (type.equals(Json.str(module.getAsJsonObject(), "type"))) {
                return module.getAsJsonObject();
            }
        }
        return null;
    }

    /** RatingData {id, name, avatar, place, points} of the user in the rating. */
    private JsonObject ratingData(JsonObject rating, JsonObject user) {
        int points = points(rating, user);
        int place = 1;
        for (JsonElement other : store.list("users")) {
            if (points(rating, other.getAsJsonObject()) > points) {
                place++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("id", user.get("id"));
        String first = Json.str(user, "first_name");
        String last = Json.str(user, "last_name");
        data.addProperty("name", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        JsonElement avatar = user.get("avatar");
        if (avatar == null || avatar.isJsonNull()) {
            JsonObject empty = new JsonObject();
            empty.addProperty("url", "");
            empty.addProperty("size", 0);
            avatar = empty;
        }
        data.add("avatar", avatar);
        data.addProperty("place", place);
        data.addProperty("points", points);
        return data;
    }

    /** The scores of the user's badges in the rating's categories. */
    private int points(JsonObject rating, JsonObject user) {
        int points = 0;
        for (JsonElement element : store.list("badge_assignments")) {
            JsonObject assignment = element.getAsJsonObject();
            JsonObject badge = store.byId("badges", Json.integer(assignment, "badge_id", 0));
            if (badge != null && Json.integer(assignment, "user_id", 0) == user.get("id").getAsInt()
                    && inRating(rating, badge)) {
                points += Json.integer(badge, "scores", 0);
            }
        }
        return points;
    }

    private static boolean inRating(JsonObject rating, JsonObject badge) {
        if (rating == null) {
            return true;
        }
        for (JsonElement id : rating.getAsJsonArray("category_ids")) {
            if (id.getAsInt() == Json.integer(badge, "category_id", 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {badges: [RewardDto], categories}: every badge (of the rating's
     * categories, when one is given), with the user's assignment of it where there is one (an
     * unawarded badge has assignment_id and award_date 0), and the categories the badges are in.
     */
    private JsonObject badges(JsonObject user, JsonObject rating) {
        int userId = user.get("id").getAsInt();
        JsonArray badges = new JsonArray();
        Map<Integer, JsonObject> categories = new LinkedHashMap<>();
        for (JsonElement element : store.list("badges")) {
            JsonObject badge = element.getAsJsonObject();
            if (!inRating(rating, badge)) {
                continue;
            }
            int badgeId = badge.get("id").getAsInt();
            JsonObject own = null;
            int given = 0;
            for (JsonElement item : store.list("badge_assignments")) {
                JsonObject assignment = item.getAsJsonObject();
                if (Json.integer(assignment, "badge_id", 0) == badgeId) {
                    given++;
                    if (Json.integer(assignment, "user_id", 0) == userId) {
                        own = assignment;
                    }
                }
            }
            JsonObject dto = new JsonObject();
            dto.addProperty("id", badgeId);
            dto.addProperty("assignment_id", own == null ? 0 : Json.integer(own, "id", 0));
            dto.addProperty("badge_id", badgeId);
            dto.addProperty("name", Json.str(badge, "name"));
            dto.addProperty("description", Json.str(badge, "description"));
            dto.add("icon", badge.has("icon") ? badge.get("icon") : JsonNull.INSTANCE);
            dto.addProperty("scores", Json.integer(badge, "scores", 0));
            dto.addProperty("updated_at", Json.integer(badge, "updated_at", 0));
            dto.addProperty("order", Json.integer(badge, "order", 0));
            dto.addProperty("comment", own == null ? null : Json.str(own, "comment"));
            dto.addProperty("award_date", own == null ? 0 : Json.integer(own, "award_date", 0));
            dto.addProperty("is_new", own == null ? 0 : Json.integer(own, "is_new", 0));
            dto.addProperty("can_reject", 0);
            dto.addProperty("category_id", Json.integer(badge, "category_id", 0));
            boolean limited = Json.integer(badge, "is_limited", 0) == 1;
            dto.addProperty("is_limited", limited ? 1 : 0);
            dto.addProperty("remain_count", limited ? Math.max(Json.integer(badge, "limit", 0) - given, 0) : 0);
            JsonObject assigner = own == null ? null : store.user(Json.integer(own, "assigner_id", 0));
            dto.addProperty("assigner_type", assigner == null ? null : "manager");
            dto.addProperty("assigner_name", assigner == null ? null
                    : (Json.str(assigner, "first_name") + " " + Json.str(assigner, "last_name")).trim());
            dto.add("assigner_avatar", assigner == null ? JsonNull.INSTANCE : assigner.get("avatar"));
            badges.add(dto);
            JsonObject category = store.byId("badge_categories", Json.integer(badge, "category_id", 0));
            if (category != null) {
                categories.put(category.get("id").getAsInt(), category.deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.add("badges", badges);
        JsonArray list = new JsonArray();
        categories.values().forEach(list::add);
        body.add("categories", list);
        return body;
    }

    /** POST user {"pass", "avatar"}: a new password and/or a new avatar (base64 picture); {"profile": ProfileBean}. */
    private Object changeProfile(JsonObject user, JsonObject body) {
        String password = Json.str(body, "pass");
        String avatar = Json.str(body, "avatar");
        byte[] picture = null;
        if (avatar != null) {
            try {
                picture = Base64.getMimeDecoder().decode(avatar);
            } catch (IllegalArgumentException notBase64) {
                throw new ApiError(1007, "Invalid avatar");
            }
            if (contentType(picture) == null) {
                throw new ApiError(1007, "The avatar is not a JPEG or PNG picture");
            }
        }
        if (password != null) {
            Passwords.check(store, user, password);
            user.addProperty("password", password);
        }
        if (picture != null) {
            JsonObject avatars = store.object("profile_avatars");
            String name = "user-" + user.get("id").getAsInt() + "-" + (avatars.size() + 1)
                    + ("image/png".equals(contentType(picture)) ? ".png" : ".jpg");
            avatars.addProperty(name, Base64.getEncoder().encodeToString(picture));
            JsonObject file = new JsonObject();
            file.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + StubServer.PREFIX + AVATARS_PATH + name);
            file.addProperty("size", picture.length);
            file.addProperty("name", name);
            user.add("avatar", file);
        }
        JsonObject result = new JsonObject();
        result.add("profile", profile(store, user, true));
        return result;
    }

    private static void checkPassword(JsonObject user, String password) {
        if (password == null || !password.equals(Json.str(user, "password"))) {
            throw new ApiError(2015, "Wrong password");
        }
    }

    /** POST user/update-password {old_password, new_password}: the new password and fresh tokens (other sessions end). */
    private Object updatePassword(JsonObject user, JsonObject body) {
        checkPassword(user, Json.str(body, "old_password"));
        String password = Json.str(body, "new_password");
        if (password != null && password.equals(Json.str(user, "password"))) {
            throw new ApiError(2005, "The new password equals the previous one");
        }
        Passwords.check(store, user, password);
        user.addProperty("password", password);
        store.dropTokens(user.get("id").getAsInt());
        return loginBean(store, user);
    }

    private Response avatar(String name) {
        JsonElement picture = store.object("profile_avatars").get(name);
        if (picture == null) {
            return Response.json(404, Json.error(404, "No such avatar: " + name, null));
        }
        byte[] bytes = Base64.getDecoder().decode(picture.getAsString());
        Response response = new Response(200, contentType(bytes), " ".repeat(bytes.length));
        System.arraycopy(bytes, 0, response.body, 0, bytes.length);
        return response;
    }

    private static String contentType(byte[] picture) {
        if (picture.length > 3 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (picture.length > 8 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G') {
            return "image/png";
        }
        return null;
    }

    /**
     * POST personal_data/answers (multipart, one part per question named by its id; a file part
     * carries a filename): every required question must be answered and every answer valid, else
     * error 1007 with one {id, code, message} per question. The answers are kept and the personal
     * data goes to "check".
     */
    private Object sendPersonalData(JsonObject user, Request request) {
        Map<String, Part> parts = multipart(request);
        JsonArray errors = new JsonArray();
        JsonObject answers = new JsonObject();
        JsonObject files = new JsonObject();
        for (JsonElement section : store.list("personal_data_sections")) {
            for (JsonElement element : section.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                int id = question.get("id").getAsInt();
                Part part = parts.get(String.valueOf(id));
                String error;
                if (part == null || part.bytes.length == 0) {
                    error = Json.integer(question, "is_required", 0) == 1 ? "This field is required" : null;
                } else if ("file_upload".equals(Json.str(question, "type"))) {
                    error = part.fileName == null ? "A file is expected" : null;
                    JsonObject file = new JsonObject();
                    file.addProperty("name", part.fileName);
                    file.addProperty("size", part.bytes.length);
                    files.add(String.valueOf(id), file);
                } else {
                    String value = new String(part.bytes, StandardCharsets.UTF_8);
                    error = invalid(question, value);
                    answers.addProperty(String.valueOf(id), value);
                }
                if (error != null) {
                    errors.add(errorItem(id, error));
                }
            }
        }
        if (errors.size() > 0) {
            throw new ApiError(1007, "Input data validation", errors);
        }
        JsonObject state = personalData(store, user.get("id").getAsInt());
        state.add("answers", answers);
        state.add("files", files);
        state.addProperty("status", STATUS_CHECK);
        state.addProperty("sent_at", System.currentTimeMillis() / 1000);
        return 1;
    }

    private JsonObject question(int id) {
        for (JsonElement section : store.list("personal_data_sections")) {
            for (JsonElement question : section.getAsJsonObject().getAsJsonArray("questions")) {
                if (question.getAsJsonObject().get("id").getAsInt() == id) {
                    return question.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Why the answer does not fit the question's type, or null when it does. */
    private static String invalid(JsonObject question, String value) {
        if (value == null || value.isBlank()) {
            return Json.integer(question, "is_required", 0) == 1 ? "This field is required" : null;
        }
        String v = value.trim();
        switch (Json.str(question, "type")) {
            case "number":
                return v.matches("-?\\d+([.,]\\d+)?") ? null : "Enter a number";
            case "phone":
                return v.replaceAll("[\\s()+-]", "").matches("\\d{10,15}") ? null : "Enter a phone number";
            case "email":
                return v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? null : "Enter an e-mail address";
            case "date":
                return v.matches("\\d+|\\d{2}\\.\\d{2}\\.\\d{4}|\\d{4}-\\d{2}-\\d{2}") ? null : "Enter a date";
            case "select":
                for (JsonElement option : question.getAsJsonArray("available_values")) {
                    if (v.equals(Json.str(option.getAsJsonObject(), "value"))) {
                        return null;
                    }
                }
                return "Choose one of the values";
            default:
                return null;
        }
    }

    private static JsonObject errorItem(int id, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("code", 1007);
        item.addProperty("message", message);
        return item;
    }

    private static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(Request request) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new ApiError(1007, "A multipart body is expected");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
        String body = new String(request.rawBody, StandardCharsets.ISO_8859_1);
        int start = body.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length();
            if (body.startsWith("--", headersStart)) {
                break;
            }
            int headersEnd = body.indexOf("\r\n\r\n", headersStart);
            int next = body.indexOf("\r\n" + boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = body.substring(headersStart, headersEnd);
            String name = attribute(headers, "name");
            if (name != null) {
                byte[] bytes = body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name, new Part(attribute(headers, "filename"), bytes));
            }
            start = next + 2;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }
}
