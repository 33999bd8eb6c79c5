package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rating part's calls of the achievements (module type "achievements"): a rating's
 * leaderboard, one user's details in a rating, a rating's rules, and clearing the "new" mark of
 * the caller's badges. The ratings are the ones the profile part seeds and lists
 * ("achievements_ratings", over badge categories; GET achievements/ratings and achievements/badges
 * are the profile part's), and the badges are the catalogue the my team part seeds ("badges",
 * "badge_categories", "badge_assignments"). A user's points in a rating are the scores of the
 * badges the user holds in the rating's categories, as the profile part counts them; the details
 * also list the user's results of the rating materials (trainings, tests and surveys marked
 * "is_rating"), from what the app stored for the user, else the seeded team progress. The rules of
 * a rating are under "achievements_rating_conditions" by rating id.
 */
final class RatingEndpoints {
    private static final String NOT_STARTED = "not_started";
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    /** Users of a rating sent when the app names no limit. */
    private static final int DEFAULT_LIMIT = 41;

    private final Store store;

    RatingEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("achievements/ratings/{ratingId}/users", r -> users(r, rating(r.paramInt("ratingId"))));
        router.get("achievements/rating/{ratingId}/user/{userId}/details", r -> {
            r.user();
            return details(rating(r.paramInt("ratingId")), r.paramInt("userId"), r.userId());
        });
        router.get("achievements/ratings/{ratingId}/conditions", r -> {
            r.user();
            int ratingId = r.paramInt("ratingId");
            rating(ratingId);
            String conditions = Json.str(store.object("achievements_rating_conditions"), String.valueOf(ratingId));
            if (conditions == null || conditions.isBlank()) {
                throw new ApiError(6001, "The rules of the rating are not loaded");
            }
            JsonObject result = new JsonObject();
            result.addProperty("conditions", conditions);
            return result;
        });
        router.post("achievements/badges/clear-is-new", r -> clearIsNew(r.userId(), r.body()));
    }

    private JsonObject rating(int ratingId) {
        JsonObject rating = store.byId("achievements_ratings", ratingId);
        if (rating == null) {
            throw new ApiError(6000, "No such rating");
        }
        return rating;
    }

    // ---- leaderboard ----

    /** One user's standing: user, points and place (1 for the most points; no two share one). */
    private static final class Standing {
        final JsonObject user;
        final int points;
        int place;

        Standing(JsonObject user, int points) {
            this.user = user;
            this.points = points;
        }
    }

    /**
     * The users (blocked ones left out) by points in the rating, most first and equal points by
     * user id, with their places: the app pages the leaderboard by place, so places run 1 to the
     * user count.
     */
    private List<Standing> standings(JsonObject rating) {
        List<Standing> standings = new ArrayList<>();
        for (JsonElement e : store.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (Json.integer(user, "blocked", 0) != 1) {
                standings.add(new Standing(user, points(rating, user.get("id").getAsInt())));
            }
        }
        standings.sort(Comparator.<Standing>comparingInt(s -> -s.points).thenComparingInt(s -> s.user.get("id").getAsInt()));
        for (int i = 0; i < standings.size(); i++) {
            standings.get(i).place = i + 1;
        }
        return standings;
    }

    /**
     * GET achievements/ratings/{ratingId}/users?offset&limit: a window of the leaderboard,
     * {"users": [RatingDto], "meta": {offset, limit, user_position, total_count}}. Without an offset
     * the window starts 20 places above the caller; an offset below 0 reads as 0.
     */
    private JsonObject users(Request r, JsonObject rating) {
        int callerId = r.userId();
        List<Standing> standings = standings(rating);
        int position = 0;
        for (Standing s : standings) {
            if (s.user.get("id").getAsInt() == callerId) {
                position = s.place;
            }
        }
        int limit = Math.max(1, r.queryInt("limit", DEFAULT_LIMIT));
        int offset = Math.max(0, r.queryInt("offset", Math.max(0, position - 21)));
        JsonArray users = new JsonArray();
        for (int i = offset; i < Math.min(standings.size(), offset + limit); i++) {
            Standing s = standings.get(i);
            JsonObject dto = new JsonObject();
            dto.add("id", s.user.get("id"));
            dto.addProperty("name", name(s.user));
            dto.addProperty("points", s.points);
            dto.add("image", image(s.user));
            dto.add("updated_at", rating.get("updated_at"));
            dto.addProperty("order", s.place);
            users.add(dto);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("offset", offset);
        meta.addProperty("limit", limit);
        meta.addProperty("user_position", position);
        meta.addProperty("total_count", standings.size());
        JsonObject result = new JsonObject();
        result.add("users", users);
        result.add("meta", meta);
        return result;
    }

    /** The scores of the badges the user holds in the rating's categories. */
    private int points(JsonObject rating, int userId) {
        int points = 0;
        for (JsonElement e : store.list("badge_assignments")) {
            JsonObject assignment = e.getAsJsonObject();
            JsonObject badge = store.byId("badges", Json.integer(assignment, "badge_id", 0));
            if (badge != null && Json.integer(assignment, "user_id", 0) == userId && inRating(rating, badge)) {
                points += Json.integer(badge, "scores", 0);
            }
        }
        return points;
    }

    private static boolean inRating(JsonObject rating, JsonObject badge) {
        for (JsonElement id : rating.getAsJsonArray("category_ids")) {
            if (id.getAsInt() == Json.integer(badge, "category_id", 0)) {
                return true;
            }
        }
        return false;
    }

    // ---- one user's details ----

    /**
     * RatingUserDto: {"user": {id, name, points, avatar, updated_at, place}, "badges" and
     * "categories" of the rating, "materials": [MaterialsDto]}; an unknown or blocked user is an
     * error.
     */
    private JsonObject details(JsonObject rating, int userId, int callerId) {
        Standing standing = null;
        for (Standing s : standings(rating)) {
            if (s.user.get("id").getAsInt() == userId) {
                standing = s;
            }
        }
        if (standing == null) {
            throw new ApiError(6002, "The user takes no part in the rating");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.addProperty("name", name(standing.user));
        user.addProperty("points", standing.points);
        user.add("avatar", avatar(standing.user));
        user.add("updated_at", rating.get("updated_at"));
        user.addProperty("place", standing.place);

        JsonArray materials = new JsonArray();
        for (JsonObject material : ratingMaterials()) {
            materials.add(materialDto(material, result(userId, material)));
        }
        JsonObject result = badges(rating, userId, userId == callerId);
        result.add("user", user);
        result.add("materials", materials);
        return result;
    }

    /** The trainings, tests and surveys that count toward ratings, each with its "type". */
    private List<JsonObject> ratingMaterials() {
        List<JsonObject> materials = new ArrayList<>();
        String[][] sources = {{"trainings", "trainings"}, {"tests", "evaluation_tests"}, {"interviews", "evaluation_interviews"}};
        for (String[] source : sources) {
            for (JsonElement e : store.list(source[1])) {
                JsonObject content = e.getAsJsonObject();
                if (Json.integer(content, "is_rating", 0) == 1) {
                    JsonObject material = content.deepCopy();
                    material.addProperty("type", source[0]);
                    materials.add(material);
                }
            }
        }
        return materials;
    }

    /**
     * The user's result of a rating material, {status, current_scores, complete_date, is_checking,
     * is_checked}: from the statistics the app sent (tests and surveys as the attestation part
     * keeps them, courses as the learn part does), else from the seeded team progress.
     */
    private JsonObject result(int userId, JsonObject material) {
        String type = Json.str(material, "type");
        String id = String.valueOf(Json.integer(material, "id", 0));
        String key = "tests".equals(type) ? "attestation_tests" : "interviews".equals(type) ? "attestation_interviews" : "training_statistics";
        JsonObject data = store.userData(userId);
        JsonObject stat = data.has(key) && data.getAsJsonObject(key).has(id) ? data.getAsJsonObject(key).getAsJsonObject(id) : null;
        JsonObject result = new JsonObject();
        result.addProperty("status", NOT_STARTED);
        if (stat != null) {
            JsonObject finished = stat;
            boolean completed = Json.integer(stat, "completed", 0) == 1;
            String status = completed ? SUCCESS : NOT_STARTED;
            if ("tests".equals(type) && completed) {
                status = Json.integer(stat, "percent", 0) >= Json.integer(material, "percent_good", 0) ? SUCCESS : FAIL;
            } else if ("trainings".equals(type) && stat.has("final_test") && stat.get("final_test").isJsonObject()) {
                finished = stat.getAsJsonObject("final_test");
                int barrier = material.has("custom_settings") && material.get("custom_settings").isJsonObject()
                        ? Json.integer(material.getAsJsonObject("custom_settings"), "final_test_barrier", 70) : 70;
                status = Json.integer(finished, "completed", 0) != 1 ? NOT_STARTED
                        : Json.integer(finished, "percent", 0) >= barrier ? SUCCESS : FAIL;
            }
            result.addProperty("status", status);
            result.addProperty("current_scores", Json.integer(stat, "user_scores", 0));
            result.addProperty("complete_date", Json.integer(finished, "complete_date", 0));
            result.addProperty("is_checking", Json.integer(stat, "is_checking", 0));
            result.addProperty("is_checked", Json.integer(stat, "is_checked", 0));
        } else {
            for (JsonElement e : store.list("team_progress")) {
                JsonObject seeded = e.getAsJsonObject();
                if (Json.integer(seeded, "user_id", 0) == userId && type.equals(Json.str(seeded, "type"))
                        && String.valueOf(Json.integer(seeded, "id", 0)).equals(id)) {
                    result.addProperty("status", Json.str(seeded, "status") == null ? NOT_STARTED : Json.str(seeded, "status"));
                    result.addProperty("current_scores", Json.integer(seeded, "points", 0));
                    result.addProperty("complete_date", Json.integer(seeded, "complete_date", 0));
                    result.addProperty("is_checking", Json.integer(seeded, "is_checking", 0));
                }
            }
        }
        for (String field : new String[]{"current_scores", "complete_date", "is_checking", "is_checked"}) {
            if (!result.has(field)) {
                result.addProperty(field, 0);
            }
        }
        return result;
    }

    /** MaterialsDto of a rating material with the user's result. */
    private static JsonObject materialDto(JsonObject material, JsonObject result) {
        String type = Json.str(material, "type");
        JsonObject dto = new JsonObject();
        dto.add("id", material.get("id"));
        dto.add("name", material.get("name"));
        dto.addProperty("type", type);
        dto.addProperty("subtype", "tests".equals(type) ? "test" : "trainings".equals(type) ? "video" : "");
        dto.add("image", material.has("image") ? material.get("image") : null);
        dto.add("image_wide", material.has("image_wide") ? material.get("image_wide") : null);
        for (String field : new String[]{"status", "current_scores", "complete_date", "is_checking", "is_checked"}) {
            dto.add(field, result.get(field));
        }
        dto.addProperty("max_scores", maxScores(material));
        dto.addProperty("is_available", 1);
        dto.addProperty("deeplink", "");
        return dto;
    }

    /** As the my team part counts them: a course's scores plus its final test's; a test's per question. */
    private static int maxScores(JsonObject material) {
        if ("trainings".equals(Json.str(material, "type"))) {
            int finalQuestions = material.has("final_test") && material.get("final_test").isJsonObject()
                    && material.getAsJsonObject("final_test").has("questions")
                    ? material.getAsJsonObject("final_test").getAsJsonArray("questions").size() : 0;
            return Json.integer(material, "scores", 0) + Json.integer(material, "scores_final", 0) * finalQuestions;
        }
        int questions = material.has("questions") && material.get("questions").isJsonArray()
                ? material.getAsJsonArray("questions").size() : 0;
        return Json.integer(material, "scores", 0) * questions;
    }

    // ---- badges ----

    /**
     * {"badges": every badge of the rating's categories with the user's award where there is one,
     * "categories": the categories of those badges}. An award's "new" mark is the holder's own and
     * shows only when the holder asks.
     */
    private JsonObject badges(JsonObject rating, int userId, boolean holderAsks) {
        JsonArray badges = new JsonArray();
        Set<Integer> categoryIds = new HashSet<>();
        for (JsonElement e : store.list("badges")) {
            JsonObject badge = e.getAsJsonObject();
            if (!inRating(rating, badge)) {
                continue;
            }
            JsonObject assignment = null;
            for (JsonElement a : store.list("badge_assignments")) {
                JsonObject candidate = a.getAsJsonObject();
                if (Json.integer(candidate, "user_id", 0) == userId && Json.integer(candidate, "badge_id", 0) == badge.get("id").getAsInt()) {
                    assignment = candidate;
                }
            }
            JsonObject reward = new JsonObject();
            reward.add("id", badge.get("id"));
            reward.addProperty("assignment_id", assignment == null ? 0 : assignment.get("id").getAsInt());
            reward.add("badge_id", badge.get("id"));
            for (String field : new String[]{"name", "description", "icon", "scores", "updated_at", "order", "category_id", "is_limited"}) {
                reward.add(field, badge.get(field));
            }
            reward.addProperty("remain_count", remaining(badge));
            reward.add("comment", assignment == null ? null : assignment.get("comment"));
            reward.addProperty("award_date", assignment == null ? 0 : assignment.get("award_date").getAsLong());
            reward.addProperty("is_new", holderAsks && assignment != null ? Json.integer(assignment, "is_new", 0) : 0);
            reward.addProperty("can_reject", 0);
            JsonObject assigner = assignment == null ? null : store.user(Json.integer(assignment, "assigner_id", 0));
            reward.addProperty("assigner_type", assigner == null ? null : "manager");
            reward.addProperty("assigner_name", assigner == null ? null : name(assigner));
            reward.add("assigner_avatar", assigner == null ? null : assigner.get("avatar"));
            badges.add(reward);
            categoryIds.add(Json.integer(badge, "category_id", 0));
        }
        JsonArray categories = new JsonArray();
        for (JsonElement e : store.list("badge_categories")) {
            if (categoryIds.contains(Json.integer(e.getAsJsonObject(), "id", 0))) {
                categories.add(e.deepCopy());
            }
        }
        JsonObject result = new JsonObject();
        result.add("badges", badges);
        result.add("categories", categories);
        return result;
    }

    /** How many more times a limited badge can be given (the seeded limit less the awards made). */
    private int remaining(JsonObject badge) {
        if (Json.integer(badge, "is_limited", 0) != 1) {
            return 0;
        }
        int given = 0;
        for (JsonElement a : store.list("badge_assignments")) {
            if (Json.integer(a.getAsJsonObject(), "badge_id", 0) == badge.get("id").getAsInt()) {
                given++;
            }
        }
        return Math.max(0, Json.integer(badge, "limit", 0) - given);
    }

    /**
     * POST achievements/badges/clear-is-new {"badge_assignments": [award ids]}: the caller's own
     * awards among them are no longer new (the "is_new" of the award, which the profile part reads
     * too).
     */
    private int clearIsNew(int userId, JsonObject body) {
        JsonElement ids = body.get("badge_assignments");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject assignment = store.byId("badge_assignments", id.getAsInt());
                if (assignment != null && Json.integer(assignment, "user_id", 0) == userId) {
                    assignment.addProperty("is_new", 0);
                }
            }
        }
        return 1;
    }

    // ---- users ----

    private static String name(JsonObject user) {
        String first = Json.str(user, "first_name");
        String last = Json.str(user, "last_name");
        String name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        return name.isEmpty() ? Json.str(user, "login") : name;
    }

    /** The user's avatar as an ApiFile (an empty one without an avatar: the app reads it as set). */
    private static JsonObject avatar(JsonObject user) {
        JsonElement avatar = user.get("avatar");
        if (avatar != null && avatar.isJsonObject()) {
            return avatar.getAsJsonObject().deepCopy();
        }
        JsonObject empty = new JsonObject();
        empty.add("url", null);
        empty.addProperty("size", 0);
        empty.add("name", null);
        return empty;
    }

    /** An Image of the user's avatar, or null without one. */
    private static JsonObject image(JsonObject user) {
        JsonElement avatar = user.get("avatar");
        if (avatar == null || !avatar.isJsonObject()) {
            return null;
        }
        JsonObject image = new JsonObject();
        image.add("origin", avatar.deepCopy());
        return image;
    }
}
