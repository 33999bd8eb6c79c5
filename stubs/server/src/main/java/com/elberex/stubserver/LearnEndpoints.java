package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Courses (trainings/...): the seeded categories and trainings, and each user's training, SCORM and
 * final-test statistics as posted. Posted training statistics are merged into what is stored (down
 * to sections, materials and interactions), a final test is scored against the seeded correct
 * answers, and one timestamp per training moves on with every change. The app's learn Gson has no
 * naming policy: names are the DTOs' @SerializedName or their camelCase field names. The files the
 * trainings point to (training_files: PDFs, HTML archives, and quiet tones standing in for videos) are
 * served under trainings/files/, and an HTML archive's page also under trainings/files/{name}/index.html.
 */
final class LearnEndpoints {
    private final Store store;

    LearnEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("trainings", r -> {
            int userId = r.userId();
            JsonArray categories = new JsonArray();
            for (JsonElement e : store.list("training_categories")) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                category.add("trainings", trainings(userId, category.get("id").getAsInt(), null));
                categories.add(category);
            }
            JsonObject result = new JsonObject();
            result.add("categories", categories);
            return result;
        });
        router.post("trainings", r -> {
            int userId = r.userId();
            Set<Integer> trainingIds = ids(r.body().get("trainings"));
            Set<Integer> categoryIds = ids(r.body().get("categories"));
            JsonArray categories = new JsonArray();
            for (JsonElement e : store.list("training_categories")) {
                if (categoryIds.contains(e.getAsJsonObject().get("id").getAsInt())) {
                    categories.add(e.getAsJsonObject().deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("trainings", trainings(userId, 0, trainingIds));
            result.add("categories", categories);
            return result;
        });
        router.get("trainings/updates", r -> {
            int userId = r.userId();
            JsonArray trainings = new JsonArray();
            for (JsonElement e : trainings(userId, 0, null)) {
                JsonObject training = e.getAsJsonObject();
                JsonObject stat = stats(userId).getAsJsonObject(training.get("id").getAsString());
                JsonObject update = new JsonObject();
                update.add("id", training.get("id"));
                update.add("updated_at", training.get("updated_at"));
                update.addProperty("timestamp", stat == null ? 0 : stat.get("timestamp").getAsLong());
                update.add("is_new", training.get("is_new"));
                trainings.add(update);
            }
            JsonArray categories = new JsonArray();
            for (JsonElement e : store.list("training_categories")) {
                JsonObject update = new JsonObject();
                update.add("id", e.getAsJsonObject().get("id"));
                update.add("updated_at", e.getAsJsonObject().get("updated_at"));
                categories.add(update);
            }
            JsonObject result = new JsonObject();
            result.add("trainings", trainings);
            result.add("categories", categories);
            return result;
        });
        router.get("trainings/statistic", r -> statistics(r.userId(), null));
        router.post("trainings/statistic", r -> statistics(r.userId(), ids(r.body().get("items"))));
        router.get("trainings/statistic/scorm", r -> values(scorms(r.userId()), null));
        router.post("trainings/statistic/scorm", r -> values(scorms(r.userId()), ids(r.body().get("items"))));
        router.post("trainings/update-statistic", r -> saveStatistics(r.userId(), items(r.body())));
        router.post("trainings/update-statistic/scorm", r -> saveScorms(r.userId(), items(r.body())));
        router.post("trainings/final-tests", r -> saveFinalTests(r.userId(), items(r.body())));
        router.get("trainings/files/{name}", r -> file(r.param("name")));
        router.get("trainings/files/{name}/index.html", r -> page(store.object("training_files"), r.param("name")));
        router.post("trainings/clear-is-new", r -> {
            JsonArray cleared = clearedIsNew(r.userId());
            Set<Integer> known = ids(cleared);
            for (Integer id : ids(r.body().get("trainings"))) {
                if (known.add(id)) {
                    cleared.add(id);
                }
            }
            return 1;
        });
    }

    /** GET trainings/files/{name}: a file of training_files, made from its seed description. */
    private Response file(String name) throws IOException {
        JsonObject spec = store.object("training_files").getAsJsonObject(name);
        if (spec == null) {
            return Response.json(404, Json.error(404, "No such file: " + name, null));
        }
        byte[] bytes = spec.has("wav") ? DiscoverEndpoints.bytes(spec) : InfoEndpoints.bytes(spec);
        return InfoEndpoints.binary(Json.str(spec, "content_type"), bytes);
    }

    /**
     * GET …/files/{name}/index.html, the page an online HTML material opens: the index.html of the
     * seeded archive {name}.zip, or the seeded page {name}.html.
     */
    static Response page(JsonObject files, String name) {
        JsonObject zip = files.getAsJsonObject(name + ".zip");
        JsonObject html = files.getAsJsonObject(name + ".html");
        String text = zip != null && zip.has("zip") ? Json.str(zip.getAsJsonObject("zip"), "index.html") : html == null ? null : Json.str(html, "text");
        return text == null ? Response.json(404, Json.error(404, "No such page: " + name, null)) : new Response(200, "text/html; charset=utf-8", text);
    }

    /** The user's trainings of a category (0: any), or only the given ids, is_new as the user left it. */
    private JsonArray trainings(int userId, int categoryId, Set<Integer> only) {
        Set<Integer> cleared = ids(clearedIsNew(userId));
        JsonArray trainings = new JsonArray();
        for (JsonElement e : store.list("trainings")) {
            JsonObject training = e.getAsJsonObject().deepCopy();
            int id = training.get("id").getAsInt();
            if ((categoryId == 0 || Json.integer(training, "category_id", 0) == categoryId) && (only == null || only.contains(id))) {
                if (cleared.contains(id)) {
                    training.addProperty("is_new", 0);
                }
                trainings.add(training);
            }
        }
        return trainings;
    }

    /**
     * Merges each posted TrainingStatisticUpdateDto into the stored one: its own fields replace the
     * stored ones, materials and interactions are merged by id within the training's own sections.
     */
    private JsonArray saveStatistics(int userId, JsonArray items) {
        JsonArray results = new JsonArray();
        for (JsonElement e : items) {
            JsonObject posted = e.getAsJsonObject();
            int id = Json.integer(posted, "id", 0);
            JsonObject training = store.byId("trainings", id);
            if (training == null) {
                results.add(itemError(id, 5106, "No such training"));
                continue;
            }
            JsonObject stat = stat(userId, training);
            for (String field : new String[]{"completed", "start_time", "user_scores", "week_time", "day_time", "pdf", "link", "html"}) {
                if (posted.has(field) && !posted.get(field).isJsonNull()) {
                    stat.add(field, posted.get(field).deepCopy());
                }
            }
            if (posted.has("sections") && posted.get("sections").isJsonArray()) {
                for (JsonElement s : posted.getAsJsonArray("sections")) {
                    JsonObject section = find(stat.getAsJsonArray("sections"), Json.integer(s.getAsJsonObject(), "id", 0));
                    if (section != null && s.getAsJsonObject().has("materials")) {
                        mergeMaterials(section.getAsJsonArray("materials"), s.getAsJsonObject().getAsJsonArray("materials"));
                    }
                }
            }
            results.add(itemSuccess(id, timestampSuccess(touch(stat))));
        }
        return results;
    }

    private static void mergeMaterials(JsonArray stored, JsonArray posted) {
        for (JsonElement m : posted) {
            JsonObject material = find(stored, Json.integer(m.getAsJsonObject(), "id", 0));
            if (material == null) {
                continue;
            }
            if (m.getAsJsonObject().has("user_duration") && !m.getAsJsonObject().get("user_duration").isJsonNull()) {
                material.add("user_duration", m.getAsJsonObject().get("user_duration"));
            }
            if (m.getAsJsonObject().has("interactions")) {
                for (JsonElement i : m.getAsJsonObject().getAsJsonArray("interactions")) {
                    JsonObject interaction = find(material.getAsJsonArray("interactions"), Json.integer(i.getAsJsonObject(), "id", 0));
                    if (interaction != null) {
                        interaction.add("completed", i.getAsJsonObject().get("completed"));
                        interaction.add("user_scores", i.getAsJsonObject().get("user_scores"));
                    }
                }
            }
        }
    }

    /**
     * Stores each posted SCORM state ({id, timestamp, data}); the training statistic's "scorm"
     * summary takes the status and score the SCORM data reports.
     */
    private JsonArray saveScorms(int userId, JsonArray items) {
        JsonArray results = new JsonArray();
        for (JsonElement e : items) {
            JsonObject posted = e.getAsJsonObject();
            int id = Json.integer(posted, "id", 0);
            JsonObject training = store.byId("trainings", id);
            if (training == null) {
                results.add(itemError(id, 5106, "No such training"));
                continue;
            }
            JsonObject stat = stat(userId, training);
            long timestamp = touch(stat);
            JsonObject scorm = new JsonObject();
            scorm.addProperty("id", id);
            scorm.addProperty("timestamp", timestamp);
            scorm.add("data", posted.get("data"));
            scorms(userId).add(String.valueOf(id), scorm);
            JsonObject data = parse(Json.str(posted, "data"));
            if (data != null) {
                JsonObject summary = new JsonObject();
                summary.addProperty("status", Json.str(data, "status"));
                summary.addProperty("percent", percent(Json.str(data, "score")));
                stat.add("scorm", summary);
            }
            results.add(itemSuccess(id, timestampSuccess(timestamp)));
        }
        return results;
    }

    /**
     * Scores each posted final test against the training's seeded final test (a question is right
     * when the answers the user chose are exactly the correct ones) and stores it in the training
     * statistic, with the attempt counted.
     */
    private JsonArray saveFinalTests(int userId, JsonArray items) {
        JsonArray results = new JsonArray();
        for (JsonElement e : items) {
            JsonObject posted = e.getAsJsonObject();
            int id = Json.integer(posted, "id", 0);
            JsonObject training = store.byId("trainings", id);
            if (training == null || !training.has("final_test") || training.get("final_test").isJsonNull()) {
                results.add(itemError(id, 5106, "The training has no final test"));
                continue;
            }
            int turns = Json.integer(training, "turns_count", 0);
            int turn = Json.integer(posted, "current_turn", 0);
            if (turns > 0 && turn > turns) {
                results.add(itemError(id, 5108, "No attempts left"));
                continue;
            }
            JsonArray questions = training.getAsJsonObject("final_test").getAsJsonArray("questions");
            JsonArray userResults = posted.has("user_results") && posted.get("user_results").isJsonArray()
                    ? posted.getAsJsonArray("user_results") : new JsonArray();
            int right = 0;
            for (JsonElement q : questions) {
                if (answeredRight(q.getAsJsonObject(), userResults)) {
                    right++;
                }
            }
            int percent = questions.size() == 0 ? 0 : right * 100 / questions.size();
            JsonObject stat = stat(userId, training);
            long timestamp = touch(stat);
            JsonObject finalTest = new JsonObject();
            finalTest.addProperty("id", id);
            finalTest.addProperty("timestamp", timestamp);
            finalTest.addProperty("completed", Json.integer(posted, "completed", 0));
            finalTest.addProperty("user_scores", right * Json.integer(training, "scores_final", 0));
            finalTest.addProperty("current_turn", turn);
            finalTest.addProperty("percent", percent);
            finalTest.add("user_results", userResults.deepCopy());
            finalTest.add("complete_date", posted.get("complete_date"));
            finalTest.add("test_time", posted.get("test_time"));
            stat.add("final_test", finalTest);
            JsonObject success = new JsonObject();
            success.addProperty("current_turn", turn);
            success.addProperty("percent", percent);
            success.addProperty("timestamp", timestamp);
            results.add(itemSuccess(id, success));
        }
        return results;
    }

    private static boolean answeredRight(JsonObject question, JsonArray userResults) {
        JsonObject answer = find(userResults, question.get("id").getAsInt());
        if (answer == null || !answer.has("user_answers")) {
            return false;
        }
        Set<Integer> chosen = new HashSet<>();
        for (JsonElement a : answer.getAsJsonArray("user_answers")) {
            if (Json.integer(a.getAsJsonObject(), "correct", 0) == 1) {
                chosen.add(Json.integer(a.getAsJsonObject(), "id", 0));
            }
        }
        Set<Integer> correct = new HashSet<>();
        for (JsonElement o : question.getAsJsonArray("answers")) {
            if ("1".equals(Json.str(o.getAsJsonObject(), "correct"))) {
                correct.add(o.getAsJsonObject().get("id").getAsInt());
            }
        }
        return !correct.isEmpty() && chosen.equals(correct);
    }

    /**
     * The user's statistics of the trainings, all or only the given ids: what the user posted, or
     * the empty statistic of a training not begun yet (every user has each training).
     */
    private JsonArray statistics(int userId, Set<Integer> only) {
        JsonObject stats = stats(userId);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("trainings")) {
            JsonObject training = e.getAsJsonObject();
            String key = training.get("id").getAsString();
            if (only == null || only.contains(training.get("id").getAsInt())) {
                list.add(stats.has(key) ? stats.get(key).deepCopy() : empty(training));
            }
        }
        return list;
    }

    /** The user's statistic of a training, made empty on first use. */
    private JsonObject stat(int userId, JsonObject training) {
        JsonObject stats = stats(userId);
        String key = training.get("id").getAsString();
        if (!stats.has(key)) {
            stats.add(key, empty(training));
        }
        return stats.getAsJsonObject(key);
    }

    /**
     * The statistic of a training not begun: its sections, materials and interactions with nothing
     * done, and no attempt at its final test (when it has questions).
     */
    private static JsonObject empty(JsonObject training) {
        JsonObject stat = new JsonObject();
        stat.add("id", training.get("id"));
        stat.addProperty("timestamp", 0);
        stat.addProperty("completed", 0);
        stat.addProperty("start_time", 0);
        stat.addProperty("user_scores", 0);
        stat.add("week_time", new JsonArray());
        stat.add("day_time", new JsonArray());
        JsonArray sections = new JsonArray();
        if (training.has("sections") && training.get("sections").isJsonArray()) {
            for (JsonElement s : training.getAsJsonArray("sections")) {
                JsonArray materials = new JsonArray();
                for (JsonElement m : s.getAsJsonObject().getAsJsonArray("materials")) {
                    JsonArray interactions = new JsonArray();
                    JsonElement seeded = m.getAsJsonObject().get("interactions");
                    if (seeded != null && seeded.isJsonArray()) {
                        for (JsonElement i : seeded.getAsJsonArray()) {
                            JsonObject interaction = new JsonObject();
                            interaction.add("id", i.getAsJsonObject().get("id"));
                            interaction.addProperty("completed", 0);
                            interaction.addProperty("user_scores", 0);
                            interactions.add(interaction);
                        }
                    }
                    JsonObject material = new JsonObject();
                    material.add("id", m.getAsJsonObject().get("id"));
                    material.addProperty("user_duration", 0);
                    material.add("interactions", interactions);
                    materials.add(material);
                }
                JsonObject section = new JsonObject();
                section.add("id", s.getAsJsonObject().get("id"));
                section.add("materials", materials);
                sections.add(section);
            }
        }
        stat.add("sections", sections);
        stat.add("final_test", noAttempt(training));
        stat.add("pdf", null);
        stat.add("link", null);
        stat.add("scorm", null);
        stat.add("html", null);
        stat.add("certificate", null);
        return stat;
    }

    /** The final test's statistic before the first attempt, or null when the training has no questions. */
    private static JsonObject noAttempt(JsonObject training) {
        JsonElement test = training.get("final_test");
        if (test == null || !test.isJsonObject() || !test.getAsJsonObject().has("questions")
                || test.getAsJsonObject().getAsJsonArray("questions").size() == 0) {
            return null;
        }
        JsonObject finalTest = new JsonObject();
        finalTest.add("id", training.get("id"));
        finalTest.addProperty("timestamp", 0);
        finalTest.addProperty("completed", 0);
        finalTest.addProperty("user_scores", 0);
        finalTest.addProperty("current_turn", 0);
        finalTest.addProperty("percent", 0);
        finalTest.add("user_results", new JsonArray());
        finalTest.addProperty("complete_date", 0);
        finalTest.addProperty("test_time", 0);
        return finalTest;
    }

    /** Moves the training statistic's timestamp on (seconds, never backwards) and returns it. */
    private static long touch(JsonObject stat) {
        long timestamp = Math.max(System.currentTimeMillis() / 1000, stat.get("timestamp").getAsLong() + 1);
        stat.addProperty("timestamp", timestamp);
        return timestamp;
    }

    private static JsonObject timestampSuccess(long timestamp) {
        JsonObject success = new JsonObject();
        success.addProperty("timestamp", timestamp);
        return success;
    }

    private static JsonObject itemSuccess(int id, JsonObject success) {
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.add("success", success);
        return result;
    }

    private static JsonObject itemError(int id, int code, String message) {
        JsonObject result = Json.error(code, message, null);
        result.addProperty("id", id);
        return result;
    }

    /** A SCORM score ("0.8", "80" or "80%") as a whole percent. */
    private static int percent(String score) {
        if (score == null || score.isBlank()) {
            return 0;
        }
        try {
            double value = Double.parseDouble(score.replace("%", "").trim());
            return (int) Math.round(value <= 1 ? value * 100 : value);
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement element = text == null ? null : JsonParser.parseString(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    private JsonObject stats(int userId) {
        return userObject(userId, "training_statistics");
    }

    /** The user's stored training statistics by training id, live (ResultsEndpoints issues certificates from them). */
    JsonObject trainingStatistics(int userId) {
        return stats(userId);
    }

    private JsonObject scorms(int userId) {
        return userObject(userId, "training_scorms");
    }

    private JsonArray clearedIsNew(int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("training_cleared_is_new")) {
            data.add("training_cleared_is_new", new JsonArray());
        }
        return data.getAsJsonArray("training_cleared_is_new");
    }

    private JsonObject userObject(int userId, String key) {
        JsonObject data = store.userData(userId);
        if (!data.has(key)) {
            data.add(key, new JsonObject());
        }
        return data.getAsJsonObject(key);
    }

    /** The stored values, all or only the given ids. */
    private static JsonArray values(JsonObject byId, Set<Integer> only) {
        JsonArray list = new JsonArray();
        for (var entry : byId.entrySet()) {
            if (only == null || only.contains(Integer.parseInt(entry.getKey()))) {
                list.add(entry.getValue().deepCopy());
            }
        }
        return list;
    }

    private static JsonArray items(JsonObject body) {
        return body.has("items") && body.get("items").isJsonArray() ? body.getAsJsonArray("items") : new JsonArray();
    }

    private static JsonObject find(JsonArray array, int id) {
        if (array == null) {
            return null;
        }
        for (JsonElement e : array) {
            if (e.isJsonObject() && Json.integer(e.getAsJsonObject(), "id", Integer.MIN_VALUE) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Set<Integer> ids(JsonElement array) {
        Set<Integer> ids = new HashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement id : array.getAsJsonArray()) {
                if (id.isJsonPrimitive()) {
                    ids.add(id.getAsInt());
                }
            }
        }
        return ids;
    }
}
