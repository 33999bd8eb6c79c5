package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Core's shared endpoints: the company access code (seed key "access_code"), favourites across
 * every part, the "new" counters, search over what the store holds, and the shared rewards
 * screens' calls that the profile and rating parts do not serve.
 * <p>
 * Favourites of discovers, events, shop products, tasks and info records are kept by their own
 * parts (through their setFavorite helpers and their own state), so each part's lists report the
 * change; those of tests, interviews, competency tests and learning programs are kept here in
 * {@code userData(id).core.favorites}; "team" marks the caller's own team_members record. The
 * date each favourite was added is kept in {@code core.favorite_dates}.
 * <p>
 * A user's access-code attempts live in {@code core.access_code} {"attempts", "locked_until",
 * "entered"}; while a user owes the code (their own require_access_code, or the company's
 * access_code "required"), every other call of theirs answers 4009 (see {@link Request#user()}).
 * <p>
 * Shared rewards read the badges, badge_categories, badge_assignments and team_members the
 * my-team part keeps (it serves the awarding); an award is new to its holder while its own
 * "is_new" is 1 (cleared by the rating part's achievements/badges/clear-is-new).
 * <p>
 * GET notifications answers the reminders' config, the seed's "notifications": a list of
 * {"type", "reminders": [{"hours", "message"}]}.
 */
final class CoreEndpoints {
    private static final int VALIDATION_ERROR = 1007;
    private static final int ACCESS_CODE_WRONG = 4010;
    private static final int ACCESS_CODE_NO_ATTEMPTS = 4011;
    private static final int GROUP_SIZE = 5;
    /** Where the attestation part keeps each user's cleared "is_new"/"is_checked" ids, by flag and path. */
    private static final String CLEARED = "attestation_cleared";

    /** A searchable or favourable kind of record: the app's type name, its seed list and module type. */
    private static final class Kind {
        final String type;
        final String list;
        final String module;

        Kind(String type, String list, String module) {
            this.type = type;
            this.list = list;
            this.module = module;
        }
    }

    private static final List<Kind> KINDS = List.of(
            new Kind("training", "trainings", "trainings"),
            new Kind("test", "evaluation_tests", "evaluations"),
            new Kind("interview", "evaluation_interviews", "evaluations"),
            new Kind("competency_test", "competency_tests", "competencies"),
            new Kind("info", "info_materials", "infos"),
            new Kind("info_category", "info_categories", "infos"),
            new Kind("learning_program", "team_learning_programs", "learning_programs"),
            new Kind("event", "events", "events"),
            new Kind("task", "tasks", "tasks"),
            new Kind("discover", "discovers", "discovers"),
            new Kind("shop_product", "shop_products", "shop"));

    private final Store store;

    CoreEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.post("require-code", r -> requireCode(r.user(), r.body()));
        router.get("favorites", r -> favorites(r.user(), r.queryAll("types[]")));
        router.post("favorites/update", r -> updateFavorites(r.user(), r.body()));
        router.get("is-new", r -> isNew(r.user(), null));
        router.post("is-new", r -> isNew(r.user(), ids(r.body().get("module_ids"))));
        router.get("search", r -> search(r.user(), r.queryAll("module_ids"), r.queryAll("types"),
                r.query("search"), r.queryInt("page", 1)));
        router.get("search-grouped", r -> searchGrouped(r.user(), r.query("search")));
        router.get("achievements/badges/user/{userId}/available", r -> availableBadges(r.user(), r.paramInt("userId")));
        router.get("achievements/badge/{badge_id}/assignments", r -> badgeAssignments(r.user(), r.paramInt("badge_id"),
                r.queryInt("limit", Json.PER_PAGE), r.queryInt("offset", 0)));
        router.get("notifications", r -> {
            r.user();
            JsonObject configs = new JsonObject();
            configs.add("config", store.list("notifications"));
            return configs;
        });
    }

    // ---- access code ----

    /**
     * POST require-code {"code"}: 1 when the code is the company's; a wrong code spends an attempt
     * (4010 with the attempts left), the last one locks the user out for lockout_seconds (4011 with
     * the seconds left in "expires_in").
     */
    private Object requireCode(JsonObject user, JsonObject body) {
        JsonObject settings = store.object("access_code");
        int maxAttempts = Json.integer(settings, "attempts", 3);
        JsonObject state = core(user).getAsJsonObject("access_code");
        long now = System.currentTimeMillis() / 1000;
        long lockedUntil = state.get("locked_until").getAsLong();
        if (lockedUntil > now) {
            throw new ApiError(ACCESS_CODE_NO_ATTEMPTS, "No attempts left", accessLog(0, lockedUntil - now));
        }
        int attempts = lockedUntil > 0 || Json.integer(state, "attempts", -1) < 0 ? maxAttempts : state.get("attempts").getAsInt();
        state.addProperty("locked_until", 0);
        String code = Json.str(body, "code");
        if (code != null && code.trim().equals(Json.str(settings, "code"))) {
            state.addProperty("attempts", maxAttempts);
            state.addProperty("entered", 1);
            user.addProperty("require_access_code", 0);
            return 1;
        }
        attempts--;
        state.addProperty("attempts", attempts);
        if (attempts > 0) {
            throw new ApiError(ACCESS_CODE_WRONG, "Wrong access code", accessLog(attempts, 0));
        }
        long lockout = Json.integer(settings, "lockout_seconds", 300);
        state.addProperty("locked_until", now + lockout);
        throw new ApiError(ACCESS_CODE_NO_ATTEMPTS, "No attempts left", accessLog(0, lockout));
    }

    /**
     * Whether the user still owes the company's access code: asked of them alone, or of everyone
     * once the company turns "required" on, until they have entered it.
     */
    static boolean owesAccessCode(Store store, JsonObject user) {
        return Json.integer(user, "require_access_code", 0) == 1
                || Json.integer(store.object("access_code"), "required", 0) == 1
                && Json.integer(core(store, user).getAsJsonObject("access_code"), "entered", 0) != 1;
    }

    /**
     * 4009 for a user the company still asks for its access code (every call but require-code and
     * the licence answers it), with the attempts left or the seconds of a running lockout.
     */
    static ApiError accessCodeNeeded(Store store, JsonObject user) {
        JsonObject state = core(store, user).getAsJsonObject("access_code");
        long left = state.get("locked_until").getAsLong() - System.currentTimeMillis() / 1000;
        int attempts = Json.integer(state, "attempts", -1) < 0 || state.get("locked_until").getAsLong() > 0
                ? Json.integer(store.object("access_code"), "attempts", 3) : state.get("attempts").getAsInt();
        return new ApiError(4009, "Access code required", left > 0 ? accessLog(0, left) : accessLog(attempts, 0));
    }

    private static JsonObject accessLog(int attempts, long expiresIn) {
        JsonObject log = new JsonObject();
        log.addProperty("attempts", attempts);
        log.addProperty("expires_in", expiresIn);
        return log;
    }

    // ---- favourites ----

    /** GET favorites[?types[]=type]: {"favorites": [FavoriteDto]} of the user, newest first. */
    JsonObject favorites(JsonObject user, List<String> types) {
        int userId = user.get("id").getAsInt();
        JsonArray favorites = new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (String type : List.of("discover", "event", "shop_product", "task", "info", "info_category", "test",
                "interview", "competency_test", "learning_program", "team")) {
            if (!types.isEmpty() && !types.contains(type)) {
                continue;
            }
            for (int id : favoriteIds(userId, type)) {
                JsonObject dto = favoriteDto(userId, type, id);
                if (dto != null) {
                    found.add(dto);
                }
            }
        }
        found.sort((a, b) -> Integer.compare(b.get("created_at").getAsInt(), a.get("created_at").getAsInt()));
        found.forEach(favorites::add);
        JsonObject result = new JsonObject();
        result.add("favorites", favorites);
        return result;
    }

    /** POST favorites/update {"type", "items": [{"id", "is_favorite", "created_at"}]}: 1. */
    private int updateFavorites(JsonObject user, JsonObject body) {
        String type = Json.str(body, "type");
        if (type == null || !body.has("items") || !body.get("items").isJsonArray()) {
            throw new ApiError(VALIDATION_ERROR, "Expected a type and items");
        }
        JsonObject dates = core(user).getAsJsonObject("favorite_dates");
        for (JsonElement element : body.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            int id = Json.integer(item, "id", 0);
            boolean favorite = Json.integer(item, "is_favorite", 0) == 1;
            setFavorite(user, type, id, favorite);
            if (favorite) {
                int createdAt = Json.integer(item, "created_at", 0);
                dates.addProperty(type + ":" + id, createdAt > 0 ? createdAt : (int) (System.currentTimeMillis() / 1000));
            } else {
                dates.remove(type + ":" + id);
            }
        }
        return 1;
    }

    private void setFavorite(JsonObject user, String type, int id, boolean favorite) {
        int userId = user.get("id").getAsInt();
        switch (type) {
            case "discover":
                DiscoverEndpoints.setFavorite(store, userId, id, favorite);
                break;
            case "event":
                EventsEndpoints.setFavorite(store, userId, id, favorite);
                break;
            case "shop_product":
                GiftStoreEndpoints.setFavorite(store, userId, id, favorite);
                break;
            case "task":
                TasksEndpoints.setFavorite(store, userId, id, favorite);
                break;
            case "info":
            case "info_category":
                InfoEndpoints.setFavorite(store, userId, type, id, favorite);
                break;
            case "team":
                JsonObject member = teamMember(userId, id);
                if (member == null) {
                    throw new ApiError(VALIDATION_ERROR, "Not in your team: " + id);
                }
                member.addProperty("is_favorite", favorite ? 1 : 0);
                break;
            case "test":
            case "interview":
            case "competency_test":
            case "learning_program":
                JsonObject own = core(user).getAsJsonObject("favorites");
                if (!own.has(type)) {
                    own.add(type, new JsonArray());
                }
                JsonArray ids = own.getAsJsonArray(type);
                remove(ids, id);
                if (favorite) {
                    ids.add(id);
                }
                break;
            default:
                throw new ApiError(VALIDATION_ERROR, "Unknown favourite type " + type);
        }
    }

    /** The ids the user marked under type, read from the part that keeps them. */
    private List<Integer> favoriteIds(int userId, String type) {
        JsonObject data = store.userData(userId);
        JsonElement ids;
        switch (type) {
            case "discover":
                ids = path(data, "discover", "favorites");
                break;
            case "event":
                ids = path(data, "events", "favorites");
                break;
            case "shop_product":
                ids = path(data, "shop", "favorites");
                break;
            case "task":
                ids = path(data, "tasks", "favorites");
                break;
            case "info":
                ids = path(data, "info", "favorite_materials");
                break;
            case "info_category":
                ids = path(data, "info", "favorite_categories");
                break;
            case "team":
                ids = new JsonArray();
                for (JsonElement m : store.list("team_members")) {
                    JsonObject member = m.getAsJsonObject();
                    if (Json.integer(member, "manager_id", 0) == userId && Json.integer(member, "is_favorite", 0) == 1) {
                        ids.getAsJsonArray().add(member.get("user_id"));
                    }
                }
                break;
            default:
                ids = path(data, "core", "favorites", type);
        }
        List<Integer> result = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            ids.getAsJsonArray().forEach(id -> result.add(id.getAsInt()));
        }
        return result;
    }

    /** The FavoriteDto of one favourite, or null when its record is gone. */
    private JsonObject favoriteDto(int userId, String type, int id) {
        JsonObject record;
        String name;
        String moduleType;
        if (type.equals("team")) {
            record = store.user(id);
            if (record == null) {
                return null;
            }
            name = (Json.str(record, "first_name") + " " + Json.str(record, "last_name")).trim();
            moduleType = "team";
        } else {
            Kind kind = kind(type);
            record = store.byId(kind.list, id);
            if (record == null) {
                return null;
            }
            name = Json.str(record, "name");
            moduleType = kind.module;
        }
        JsonObject module = module(moduleType);
        JsonObject dto = new JsonObject();
        dto.addProperty("entity_id", id);
        dto.addProperty("entity_type", type);
        dto.addProperty("name", name);
        dto.addProperty("module_id", Json.integer(module, "id", 0));
        dto.addProperty("module_name", Json.str(module, "title"));
        JsonElement date = path(store.userData(userId), "core", "favorite_dates", type + ":" + id);
        dto.addProperty("created_at", date == null ? 0 : date.getAsInt());
        dto.add("image", image(type.equals("team") ? record.get("avatar") : record.get("image")));
        copy(record, dto, "deadline_for_passing_at", "deadline_for_passing_notice_for_time", "price", "video");
        switch (type) {
            case "event":
                long start = midnight() + hours(record, "starts_in_hours");
                dto.addProperty("start_date", start);
                dto.addProperty("end_time", start + hours(record, "duration_hours"));
                dto.add("type", record.get("type"));
                break;
            case "discover":
                named(dto, "category", store.byId("discover_categories", Json.integer(record, "category_id", 0)));
                break;
            case "info":
                JsonObject sub = store.byId("info_subcategories", Json.integer(record, "parent_id", 0));
                named(dto, "subcategory", sub);
                named(dto, "category", sub == null ? null : store.byId("info_categories", Json.integer(sub, "parent_id", 0)));
                break;
            case "test":
                named(dto, "level", store.byId("evaluation_test_levels", Json.integer(record, "level_id", 0)));
                break;
            case "interview":
                named(dto, "level", store.byId("evaluation_interview_levels", Json.integer(record, "level_id", 0)));
                break;
            case "team":
                JsonObject chief = record.has("chief") && record.get("chief").isJsonObject() ? record.getAsJsonObject("chief") : null;
                dto.add("chief_email", chief == null ? JsonNull.INSTANCE : chief.get("email"));
                dto.add("chief_name", chief == null ? JsonNull.INSTANCE : chief.get("name"));
                dto.addProperty("is_direct_subordinate", teamMember(userId, id) != null ? 1 : 0);
                break;
            default:
                break;
        }
        return dto;
    }

    private JsonObject teamMember(int managerId, int userId) {
        for (JsonElement m : store.list("team_members")) {
            JsonObject member = m.getAsJsonObject();
            if (Json.integer(member, "manager_id", 0) == managerId && Json.integer(member, "user_id", 0) == userId) {
                return member;
            }
        }
        return null;
    }

    private boolean isFavorite(int userId, String type, int id) {
        return favoriteIds(userId, type).contains(id);
    }

    // ---- "new" counters ----

    /** GET is-new / POST is-new {"module_ids"}: [ItemIsNew {name, count, module_id}] of each part. */
    private JsonArray isNew(JsonObject user, Set<Integer> moduleIds) {
        int userId = user.get("id").getAsInt();
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> modules = new LinkedHashMap<>();
        counts.put("messages", unseen(userId, "admin_messages", "messages", "seen"));
        modules.put("messages", "messages");
        counts.put("tests", flagged(userId, "evaluation_tests", "is_new", CLEARED, "is_new:evaluations/tests"));
        modules.put("tests", "evaluations");
        counts.put("tests_checked", flagged(userId, "evaluation_tests", "is_checked", CLEARED, "is_checked:evaluations/tests"));
        modules.put("tests_checked", "evaluations");
        counts.put("interviews", flagged(userId, "evaluation_interviews", "is_new", CLEARED, "is_new:evaluations/interviews"));
        modules.put("interviews", "evaluations");
        counts.put("competency_tests", flagged(userId, "competency_tests", "is_new", CLEARED, "is_new:competencies/tests"));
        modules.put("competency_tests", "competencies");
        counts.put("trainings", flagged(userId, "trainings", "is_new", "training_cleared_is_new"));
        modules.put("trainings", "trainings");
        counts.put("infos", unseen(userId, "info_materials", "info", "seen_materials"));
        modules.put("infos", "infos");
        counts.put("info_categories", unseen(userId, "info_categories", "info", "seen_categories"));
        modules.put("info_categories", "infos");
        counts.put("discovers", unseenDiscovers(userId));
        modules.put("discovers", "discovers");
        counts.put("events", unseen(userId, "events", "events", "seen"));
        modules.put("events", "events");
        counts.put("tasks", TasksEndpoints.newTasksCount(store, userId));
        modules.put("tasks", "tasks");
        counts.put("task_answer_statuses", TasksEndpoints.changedStatusesCount(store, userId));
        modules.put("task_answer_statuses", "tasks");
        counts.put("badges_assignments", assignments(a -> Json.integer(a, "user_id", 0) == userId
                && Json.integer(a, "is_new", 0) == 1).size());
        modules.put("badges_assignments", "achievements");
        JsonArray items = new JsonArray();
        counts.forEach((name, count) -> {
            int moduleId = Json.integer(module(modules.get(name)), "id", 0);
            if (moduleId != 0 && (moduleIds == null || moduleIds.contains(moduleId))) {
                JsonObject item = new JsonObject();
                item.addProperty("name", name);
                item.addProperty("count", count);
                item.addProperty("module_id", moduleId);
                items.add(item);
            }
        });
        return items;
    }

    /** Records of list whose id the user's part state has not listed as seen. */
    private int unseen(int userId, String list, String part, String seenKey) {
        int count = 0;
        for (JsonElement element : store.list(list)) {
            if (isUnseen(userId, part, seenKey, element.getAsJsonObject())) {
                count++;
            }
        }
        return count;
    }

    private boolean isUnseen(int userId, String part, String seenKey, JsonObject record) {
        JsonElement seen = path(store.userData(userId), part, seenKey);
        return !(seen != null && seen.isJsonArray() && contains(seen.getAsJsonArray(), record.get("id").getAsInt()));
    }

    private int unseenDiscovers(int userId) {
        int count = 0;
        for (JsonElement element : store.list("discovers")) {
            if (discoverIsNew(userId, element.getAsJsonObject())) {
                count++;
            }
        }
        return count;
    }

    private boolean discoverIsNew(int userId, JsonObject discover) {
        JsonElement viewedBy = discover.get("viewed_by");
        boolean viewed = viewedBy != null && viewedBy.isJsonArray() && contains(viewedBy.getAsJsonArray(), userId);
        return !viewed && isUnseen(userId, "discover", "seen", discover);
    }

    /** Records of list with the flag set, less those the user cleared (the ids at clearedPath in their data). */
    private int flagged(int userId, String list, String flag, String... clearedPath) {
        int count = 0;
        for (JsonElement element : store.list(list)) {
            if (isFlagged(userId, element.getAsJsonObject(), flag, clearedPath)) {
                count++;
            }
        }
        return count;
    }

    private boolean isFlagged(int userId, JsonObject record, String flag, String... clearedPath) {
        JsonElement cleared = path(store.userData(userId), clearedPath);
        return Json.integer(record, flag, 0) == 1
                && !(cleared != null && cleared.isJsonArray() && contains(cleared.getAsJsonArray(), record.get("id").getAsInt()));
    }

    // ---- search ----

    /**
     * GET search?module_ids=..&types=..&search=..&page=..: {"items": [SearchItemDto], "meta"}, the
     * records whose name or description holds the query, limited to the given modules and types.
     */
    private JsonObject search(JsonObject user, List<String> moduleIds, List<String> types, String query, int page) {
        JsonArray all = new JsonArray();
        for (JsonObject item : matches(user, query)) {
            if ((moduleIds.isEmpty() || moduleIds.contains(item.get("module_id").getAsString()))
                    && (types.isEmpty() || types.contains(item.get("type").getAsString()))) {
                all.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("items", Json.page(all, page));
        result.add("meta", Json.meta(page, all.size()));
        return result;
    }

    /**
     * GET search-grouped?search=..: {"data": [{type, module_id, count, items}], "meta"}, learning
     * programs in their own group and every other material in "material", a few items each.
     */
    private JsonObject searchGrouped(JsonObject user, String query) {
        JsonObject materials = group("material", 0);
        JsonObject programs = group("learning_program", Json.integer(module("learning_programs"), "id", 0));
        int total = 0;
        for (JsonObject item : matches(user, query)) {
            JsonObject group = item.get("type").getAsString().equals("learning_program") ? programs : materials;
            group.addProperty("count", group.get("count").getAsInt() + 1);
            if (group.get("module_id").getAsInt() == 0) {
                group.add("module_id", item.get("module_id"));
            }
            if (group.getAsJsonArray("items").size() < GROUP_SIZE) {
                group.getAsJsonArray("items").add(item);
            }
            total++;
        }
        JsonArray data = new JsonArray();
        data.add(materials);
        data.add(programs);
        JsonObject result = new JsonObject();
        result.add("data", data);
        result.add("meta", Json.meta(1, total));
        return result;
    }

    private static JsonObject group(String type, int moduleId) {
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("module_id", moduleId);
        group.addProperty("count", 0);
        group.add("items", new JsonArray());
        return group;
    }

    /** SearchItemDtos of every record the user may see that matches the query, in kind order. */
    private List<JsonObject> matches(JsonObject user, String query) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            throw new ApiError(1004, "Empty search query");
        }
        int userId = user.get("id").getAsInt();
        List<JsonObject> items = new ArrayList<>();
        for (Kind kind : KINDS) {
            JsonObject module = module(kind.module);
            if (module == null) {
                continue;
            }
            for (JsonElement element : store.list(kind.list)) {
                JsonObject record = element.getAsJsonObject();
                if (!holds(record, "name", needle) && !holds(record, "description", needle)) {
                    continue;
                }
                if (kind.type.equals("task") && !inGroups(user, record)) {
                    continue;
                }
                items.add(searchItem(userId, kind, module, record));
            }
        }
        return items;
    }

    private JsonObject searchItem(int userId, Kind kind, JsonObject module, JsonObject record) {
        int id = record.get("id").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", kind.type);
        item.addProperty("name", Json.str(record, "name"));
        item.addProperty("module_id", Json.integer(module, "id", 0));
        item.addProperty("module_name", Json.str(module, "title"));
        item.add("image", image(record.get("image")));
        JsonObject extra = new JsonObject();
        Boolean isNew = isNew(userId, kind.type, record);
        extra.add("is_new", isNew == null ? JsonNull.INSTANCE : new JsonPrimitive(isNew ? 1 : 0));
        extra.addProperty("is_favorite", isFavorite(userId, kind.type, id) ? 1 : 0);
        if (kind.type.equals("info")) {
            JsonObject sub = store.byId("info_subcategories", Json.integer(record, "parent_id", 0));
            extra.addProperty("subcategory_id", Json.integer(record, "parent_id", 0));
            extra.addProperty("category_id", Json.integer(sub, "parent_id", 0));
        } else if (record.has("category_id")) {
            extra.add("category_id", record.get("category_id"));
        }
        item.add("additional_data", extra);
        return item;
    }

    /** Whether the record is new to the user as its part keeps it; null where the part keeps none. */
    private Boolean isNew(int userId, String type, JsonObject record) {
        switch (type) {
            case "training":
                return isFlagged(userId, record, "is_new", "training_cleared_is_new");
            case "test":
                return isFlagged(userId, record, "is_new", CLEARED, "is_new:evaluations/tests");
            case "interview":
                return isFlagged(userId, record, "is_new", CLEARED, "is_new:evaluations/interviews");
            case "competency_test":
                return isFlagged(userId, record, "is_new", CLEARED, "is_new:competencies/tests");
            case "info":
                return isUnseen(userId, "info", "seen_materials", record);
            case "info_category":
                return isUnseen(userId, "info", "seen_categories", record);
            case "event":
                return isUnseen(userId, "events", "seen", record);
            case "task":
                return isUnseen(userId, "tasks", "seen", record);
            case "discover":
                return discoverIsNew(userId, record);
            default:
                return null;
        }
    }

    /** A task without groups is everyone's; otherwise the user or one of their groups' ancestors is in one. */
    private boolean inGroups(JsonObject user, JsonObject task) {
        JsonElement wanted = task.get("group_ids");
        if (wanted == null || !wanted.isJsonArray() || wanted.getAsJsonArray().isEmpty()) {
            return true;
        }
        Set<Integer> groups = new HashSet<>();
        JsonElement own = user.get("group_ids");
        if (own != null && own.isJsonArray()) {
            for (JsonElement id : own.getAsJsonArray()) {
                JsonObject group = store.byId("groups", id.getAsInt());
                while (group != null && groups.add(group.get("id").getAsInt())) {
                    group = store.byId("groups", Json.integer(group, "parent_id", 0));
                }
            }
        }
        for (JsonElement id : wanted.getAsJsonArray()) {
            if (groups.contains(id.getAsInt())) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(JsonObject record, String field, String needle) {
        String text = Json.str(record, field);
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    // ---- rewards ----

    /**
     * GET achievements/badges/user/{userId}/available: the badges the caller may still award to
     * someone of their team (not held yet, and left to give when limited); 8000 for anyone else.
     */
    private JsonObject availableBadges(JsonObject caller, int userId) {
        if (!below(caller.get("id").getAsInt()).contains(userId)) {
            throw new ApiError(8000, "The user does not belong to the manager");
        }
        JsonArray badges = new JsonArray();
        for (JsonElement element : store.list("badges")) {
            JsonObject badge = element.getAsJsonObject();
            int badgeId = badge.get("id").getAsInt();
            boolean held = !assignments(a -> Json.integer(a, "user_id", 0) == userId && Json.integer(a, "badge_id", 0) == badgeId).isEmpty();
            if (!held && (Json.integer(badge, "is_limited", 0) != 1 || remaining(badge) > 0)) {
                badges.add(reward(badge, null, caller.get("id").getAsInt(), false));
            }
        }
        JsonObject result = new JsonObject();
        result.add("badges", badges);
        result.add("categories", store.list("badge_categories").deepCopy());
        return result;
    }

    /**
     * GET achievements/badge/{badge_id}/assignments?limit&offset: the caller's awards of the badge,
     * newest first.
     */
    private JsonObject badgeAssignments(JsonObject user, int badgeId, int limit, int offset) {
        JsonObject badge = store.byId("badges", badgeId);
        if (badge == null) {
            throw new ApiError(8002, "No such badge");
        }
        int userId = user.get("id").getAsInt();
        List<JsonObject> own = assignments(a -> Json.integer(a, "user_id", 0) == userId && Json.integer(a, "badge_id", 0) == badgeId);
        own.sort((a, b) -> Long.compare(b.get("award_date").getAsLong(), a.get("award_date").getAsLong()));
        JsonArray badges = new JsonArray();
        for (int i = Math.max(offset, 0); i < Math.min(own.size(), Math.max(offset, 0) + Math.max(limit, 0)); i++) {
            badges.add(reward(badge, own.get(i), userId, Json.integer(own.get(i), "is_new", 0) == 1));
        }
        JsonObject result = new JsonObject();
        result.add("badges", badges);
        result.add("categories", store.list("badge_categories").deepCopy());
        return result;
    }

    /** RewardDto of a badge, with the award's details where there is one. */
    private JsonObject reward(JsonObject badge, JsonObject assignment, int viewerId, boolean isNew) {
        JsonObject reward = new JsonObject();
        reward.add("id", badge.get("id"));
        reward.addProperty("assignment_id", assignment == null ? 0 : assignment.get("id").getAsInt());
        reward.add("badge_id", badge.get("id"));
        copy(badge, reward, "name", "description", "icon", "scores", "updated_at", "order", "category_id", "is_limited");
        reward.addProperty("remain_count", remaining(badge));
        reward.add("comment", assignment == null ? JsonNull.INSTANCE : assignment.get("comment"));
        reward.addProperty("award_date", assignment == null ? 0 : assignment.get("award_date").getAsLong());
        reward.addProperty("is_new", isNew ? 1 : 0);
        reward.addProperty("can_reject", assignment != null && Json.integer(assignment, "assigner_id", 0) == viewerId ? 1 : 0);
        JsonObject assigner = assignment == null ? null : store.user(Json.integer(assignment, "assigner_id", 0));
        reward.add("assigner_type", assigner == null ? JsonNull.INSTANCE : new JsonPrimitive("user"));
        reward.add("assigner_name", assigner == null ? JsonNull.INSTANCE
                : new JsonPrimitive((Json.str(assigner, "first_name") + " " + Json.str(assigner, "last_name")).trim()));
        reward.add("assigner_avatar", assigner == null ? JsonNull.INSTANCE : assigner.get("avatar"));
        return reward;
    }

    private List<JsonObject> assignments(Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store.list("badge_assignments")) {
            if (filter.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** How many more times a limited badge can be given (its limit less the awards made). */
    private int remaining(JsonObject badge) {
        if (Json.integer(badge, "is_limited", 0) != 1) {
            return 0;
        }
        int badgeId = badge.get("id").getAsInt();
        return Math.max(0, Json.integer(badge, "limit", 0) - assignments(a -> Json.integer(a, "badge_id", 0) == badgeId).size());
    }

    /** Everyone below the manager in team_members, directly or through their own teams. */
    private Set<Integer> below(int managerId) {
        Set<Integer> ids = new HashSet<>();
        List<Integer> queue = new ArrayList<>(List.of(managerId));
        while (!queue.isEmpty()) {
            int manager = queue.remove(0);
            for (JsonElement m : store.list("team_members")) {
                JsonObject member = m.getAsJsonObject();
                if (Json.integer(member, "manager_id", 0) == manager && ids.add(member.get("user_id").getAsInt())) {
                    queue.add(member.get("user_id").getAsInt());
                }
            }
        }
        return ids;
    }

    // ---- shared ----

    /** The user's core state, made on first use. */
    private JsonObject core(JsonObject user) {
        return core(store, user);
    }

    private static JsonObject core(Store store, JsonObject user) {
        JsonObject data = store.userData(user.get("id").getAsInt());
        if (!data.has("core")) {
            data.add("core", new JsonObject());
        }
        JsonObject core = data.getAsJsonObject("core");
        for (String key : new String[]{"favorites", "favorite_dates", "access_code"}) {
            if (!core.has(key)) {
                core.add(key, new JsonObject());
            }
        }
        if (!core.getAsJsonObject("access_code").has("locked_until")) {
            core.getAsJsonObject("access_code").addProperty("locked_until", 0);
        }
        return core;
    }

    /** The configured module of a type, or null when the company has none. */
    private JsonObject module(String type) {
        for (JsonElement element : store.list("modules")) {
            JsonObject module = element.getAsJsonObject();
            if (type.equals(Json.str(module, "type"))) {
                return module;
            }
        }
        return null;
    }

    private static Kind kind(String type) {
        for (Kind kind : KINDS) {
            if (kind.type.equals(type)) {
                return kind;
            }
        }
        throw new ApiError(VALIDATION_ERROR, "Unknown type " + type);
    }

    /** An Image object as the app reads it, or null for none or an empty one. */
    private static JsonElement image(JsonElement image) {
        return image != null && image.isJsonObject() && image.getAsJsonObject().size() > 0 ? image.deepCopy() : JsonNull.INSTANCE;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.add(key, from.has(key) ? from.get(key).deepCopy() : JsonNull.INSTANCE);
        }
    }

    /** Sets {prefix}_id and {prefix}_name from a record, or leaves them out. */
    private static void named(JsonObject dto, String prefix, JsonObject record) {
        if (record != null) {
            dto.add(prefix + "_id", record.get("id"));
            dto.add(prefix + "_name", record.get("name"));
        }
    }

    private static JsonElement path(JsonObject root, String... keys) {
        JsonElement at = root;
        for (String key : keys) {
            if (at == null || !at.isJsonObject()) {
                return null;
            }
            at = at.getAsJsonObject().get(key);
        }
        return at;
    }

    private static Set<Integer> ids(JsonElement list) {
        Set<Integer> ids = new HashSet<>();
        if (list != null && list.isJsonArray()) {
            list.getAsJsonArray().forEach(id -> ids.add(id.getAsInt()));
        }
        return ids;
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement element : ids) {
            if (element.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray ids, int id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsInt() == id) {
                ids.remove(i);
            }
        }
    }

    private static long midnight() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private static long hours(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? 0 : Math.round(value.getAsDouble() * 3600);
    }
}
