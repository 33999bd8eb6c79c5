package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Tests and interviews (evaluations/...) and competency tests (competencies/tests/...): the seeded
 * levels and items, each user's statistics as posted (test results scored against the seeded
 * correct options), and the is-new / is-checked flags a user has cleared.
 */
final class AttestationEndpoints {
    private static final String OPEN_QUESTION = "open-question";

    private final Store store;

    AttestationEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("evaluations/tests", r -> levels(r.userId(), "evaluation_test_levels", "evaluation_tests", "tests", null, null));
        router.post("evaluations/tests", r -> partial(r.userId(), r.body(), "evaluation_test_levels", "evaluation_tests", "tests"));
        router.get("evaluations/tests/updates", r -> updates(r.userId(), "evaluation_test_levels", "evaluation_tests", "tests"));
        router.get("evaluations/tests/statistic", r -> statistics(r.userId(), "tests", null));
        router.post("evaluations/tests/statistic", r -> statistics(r.userId(), "tests", ids(r.body().get("items"))));
        router.post("evaluations/tests/update-statistic", r -> saveTestStatistics(r.userId(), r.body().get("tests")));
        router.post("evaluations/tests/clear-is-new", r -> clear(r.userId(), "is_new:evaluations/tests", r.body()));
        router.post("evaluations/tests/clear-is-checked", r -> clear(r.userId(), "is_checked:evaluations/tests", r.body()));

        router.get("evaluations/interviews", r -> levels(r.userId(), "evaluation_interview_levels", "evaluation_interviews", "interviews", null, null));
        router.post("evaluations/interviews", r -> partial(r.userId(), r.body(), "evaluation_interview_levels", "evaluation_interviews", "interviews"));
        router.get("evaluations/interviews/updates", r -> updates(r.userId(), "evaluation_interview_levels", "evaluation_interviews", "interviews"));
        router.get("evaluations/interviews/statistic", r -> statistics(r.userId(), "interviews", null));
        router.post("evaluations/interviews/statistic", r -> statistics(r.userId(), "interviews", ids(r.body().get("items"))));
        router.post("evaluations/interviews/update-statistic", r -> saveInterviewStatistics(r.userId(), r.body().get("interviews")));
        router.post("evaluations/interviews/clear-is-new", r -> clear(r.userId(), "is_new:evaluations/interviews", r.body()));

        router.get("competencies/tests", r -> competencyTests(r.userId(), null));
        router.post("competencies/tests", r -> competencyTests(r.userId(), ids(r.body().get("tests"))));
        router.get("competencies/tests/updates", r -> competencyUpdates(r.userId()));
        router.get("competencies/tests/stat", r -> competencyStatistics(r.userId(), null));
        router.post("competencies/tests/stat", r -> competencyStatistics(r.userId(), ids(r.body().get("tests"))));
        router.get("competencies/tests/{id}/start", r -> startCompetencyTest(r.userId(), r.paramInt("id")));
        router.post("competencies/tests/clear-is-new", r -> clear(r.userId(), "is_new:competencies/tests", r.body()));
        router.post("competencies/tests/{id}", r -> sendCompetencyTest(r.userId(), r.paramInt("id"), r.body()));
    }

    // ---- tests and interviews ----

    /** {"levels": [level + its items under itemsKey]}, optionally only the given level / item ids. */
    private JsonObject levels(int userId, String levelsKey, String itemsKey, String itemsName, Set<Integer> levelIds, Set<Integer> itemIds) {
        JsonArray levels = new JsonArray();
        for (JsonElement e : store.list(levelsKey)) {
            JsonObject level = e.getAsJsonObject().deepCopy();
            int levelId = level.get("id").getAsInt();
            if (levelIds != null && !levelIds.contains(levelId)) {
                continue;
            }
            JsonArray items = new JsonArray();
            for (JsonElement i : store.list(itemsKey)) {
                JsonObject item = i.getAsJsonObject();
                if (Json.integer(item, "level_id", 0) == levelId && (itemIds == null || itemIds.contains(item.get("id").getAsInt()))) {
                    items.add(item(userId, item, itemsName));
                }
            }
            level.add(itemsName, items);
            levels.add(level);
        }
        JsonObject result = new JsonObject();
        result.add("levels", levels);
        return result;
    }

    /** The partial fetch: body "levels" names levels, body "tests"/"interviews" names items. */
    private JsonObject partial(int userId, JsonObject body, String levelsKey, String itemsKey, String itemsName) {
        Set<Integer> levelIds = ids(body.get("levels"));
        Set<Integer> itemIds = ids(body.get(itemsName));
        JsonArray levels = levels(userId, levelsKey, itemsKey, itemsName, levelIds, new HashSet<>()).getAsJsonArray("levels");
        JsonArray items = new JsonArray();
        for (JsonElement i : store.list(itemsKey)) {
            if (itemIds.contains(i.getAsJsonObject().get("id").getAsInt())) {
                items.add(item(userId, i.getAsJsonObject(), itemsName));
            }
        }
        JsonObject result = new JsonObject();
        result.add("levels", levels);
        result.add(itemsName, items);
        return result;
    }

    /** A test or interview as this user sees it: is_new / is_checked less what the user cleared. */
    private JsonObject item(int userId, JsonObject seeded, String itemsName) {
        JsonObject item = seeded.deepCopy();
        int id = item.get("id").getAsInt();
        if (cleared(userId, "is_new:evaluations/" + itemsName).contains(id)) {
            item.addProperty("is_new", 0);
        }
        if (item.has("is_checked") && cleared(userId, "is_checked:evaluations/" + itemsName).contains(id)) {
            item.addProperty("is_checked", 0);
        }
        return item;
    }

    /** {"levels": [...], itemsName: [...]} of UpdateItem {id, timestamp, is_new, is_available, updated_at}. */
    private JsonObject updates(int userId, String levelsKey, String itemsKey, String itemsName) {
        JsonArray levels = new JsonArray();
        for (JsonElement e : store.list(levelsKey)) {
            JsonObject level = e.getAsJsonObject();
            levels.add(update(level.get("id").getAsInt(), 0, 0, Json.integer(level, "is_available", 1), level.get("updated_at").getAsLong()));
        }
        JsonArray items = new JsonArray();
        JsonObject stats = stats(userId, itemsName);
        for (JsonElement e : store.list(itemsKey)) {
            JsonObject item = item(userId, e.getAsJsonObject(), itemsName);
            int id = item.get("id").getAsInt();
            JsonObject stat = stats.has(String.valueOf(id)) ? stats.getAsJsonObject(String.valueOf(id)) : null;
            long timestamp = stat == null ? 0 : stat.get("timestamp").getAsLong();
            items.add(update(id, timestamp, Json.integer(item, "is_new", 0), 1, item.get("updated_at").getAsLong()));
        }
        JsonObject result = new JsonObject();
        result.add("levels", levels);
        result.add(itemsName, items);
        return result;
    }

    private static JsonObject update(int id, long timestamp, int isNew, int isAvailable, long updatedAt) {
        JsonObject update = new JsonObject();
        update.addProperty("id", id);
        update.addProperty("timestamp", timestamp);
        update.addProperty("is_new", isNew);
        update.addProperty("is_available", isAvailable);
        update.addProperty("updated_at", updatedAt);
        return update;
    }

    /** {itemsName: [StatisticItemDTO]} of this user, all or only the given ids. */
    private JsonObject statistics(int userId, String itemsName, Set<Integer> only) {
        JsonArray list = new JsonArray();
        for (var entry : stats(userId, itemsName).entrySet()) {
            if (only == null || only.contains(Integer.parseInt(entry.getKey()))) {
                list.add(entry.getValue().deepCopy());
            }
        }
        JsonObject result = new JsonObject();
        result.add(itemsName, list);
        return result;
    }

    /**
     * Stores each posted test result, scored here: a closed question is right when the options the
     * user chose are exactly the correct ones; an answered open question waits for a check.
     */
    private JsonArray saveTestStatistics(int userId, JsonElement posted) {
        JsonArray results = new JsonArray();
        if (posted == null || !posted.isJsonArray()) {
            return results;
        }
        for (JsonElement e : posted.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            int id = Json.integer(item, "id", 0);
            JsonObject test = store.byId("evaluation_tests", id);
            if (test == null) {
                results.add(itemError(id, 1007, "No such test"));
                continue;
            }
            int turns = Json.integer(test, "turns_count", 0);
            int turn = Json.integer(item, "current_turn", 0);
            if (turns > 0 && turn > turns) {
                results.add(itemError(id, 1007, "No attempts left"));
                continue;
            }
            JsonArray userResults = item.has("user_results") && item.get("user_results").isJsonArray()
                    ? item.getAsJsonArray("user_results") : new JsonArray();
            int closed = 0;
            int right = 0;
            boolean checking = false;
            JsonArray scored = new JsonArray();
            for (JsonElement q : test.getAsJsonArray("questions")) {
                JsonObject question = q.getAsJsonObject();
                JsonObject answer = answerFor(userResults, question.get("id").getAsInt());
                JsonObject result = answer == null ? new JsonObject() : answer.deepCopy();
                result.addProperty("id", question.get("id").getAsInt());
                if (OPEN_QUESTION.equals(Json.str(question, "type"))) {
                    String text = answer == null ? null : Json.str(answer, "answer");
                    if (text == null || text.isEmpty()) {
                        text = answer == null ? null : Json.str(answer, "user_comment");
                    }
                    result.addProperty("answer", text);
                    result.add("status", null);
                    result.addProperty("scores", 0);
                    checking |= text != null && !text.isEmpty();
                } else {
                    closed++;
                    boolean ok = answer != null && chosenMatchCorrect(question, answer);
                    if (ok) {
                        right++;
                    }
                    result.addProperty("status", ok ? "success" : "fail");
                    result.addProperty("scores", ok ? Json.integer(test, "scores", 0) : 0);
                }
                scored.add(result);
            }
            int percent = closed == 0 ? 0 : right * 100 / closed;
            JsonObject stats = stats(userId, "tests");
            JsonObject stat = new JsonObject();
            stat.addProperty("id", id);
            stat.addProperty("completed", Json.integer(item, "completed", 0));
            stat.addProperty("user_scores", right * Json.integer(test, "scores", 0));
            stat.addProperty("percent", percent);
            stat.addProperty("current_turn", turn);
            stat.add("start_time", item.get("start_time"));
            stat.add("complete_date", item.get("complete_date"));
            stat.addProperty("timestamp", timestamp(item));
            stat.addProperty("is_checking", checking ? 1 : 0);
            stat.add("user_results", scored);
            stat.add("certificate", null);
            stats.add(String.valueOf(id), stat);
            results.add(itemSuccess(id, turn, percent, stat.get("timestamp").getAsLong()));
        }
        return results;
    }

    /** Interviews have no right answers: the posted answers and comments are kept as they are. */
    private JsonArray saveInterviewStatistics(int userId, JsonElement posted) {
        JsonArray results = new JsonArray();
        if (posted == null || !posted.isJsonArray()) {
            return results;
        }
        for (JsonElement e : posted.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            int id = Json.integer(item, "id", 0);
            if (store.byId("evaluation_interviews", id) == null) {
                results.add(itemError(id, 1007, "No such interview"));
                continue;
            }
            item.addProperty("timestamp", timestamp(item));
            item.addProperty("is_checking", 0);
            if (!item.has("certificate")) {
                item.add("certificate", null);
            }
            stats(userId, "interviews").add(String.valueOf(id), item);
            results.add(itemSuccess(id, 0, 0, item.get("timestamp").getAsLong()));
        }
        return results;
    }

    private static JsonObject answerFor(JsonArray userResults, int questionId) {
        for (JsonElement e : userResults) {
            if (e.isJsonObject() && Json.integer(e.getAsJsonObject(), "id", 0) == questionId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the options marked chosen ("correct": 1 in user_answers) are exactly the correct ones. */
    private static boolean chosenMatchCorrect(JsonObject question, JsonObject answer) {
        Set<Integer> chosen = new HashSet<>();
        if (answer.has("user_answers") && answer.get("user_answers").isJsonArray()) {
            for (JsonElement a : answer.getAsJsonArray("user_answers")) {
                if (Json.integer(a.getAsJsonObject(), "correct", 0) == 1) {
                    chosen.add(Json.integer(a.getAsJsonObject(), "id", 0));
                }
            }
        }
        Set<Integer> correct = new HashSet<>();
        for (JsonElement o : question.getAsJsonArray("options")) {
            if ("1".equals(Json.str(o.getAsJsonObject(), "correct"))) {
                correct.add(o.getAsJsonObject().get("id").getAsInt());
            }
        }
        return !correct.isEmpty() && chosen.equals(correct);
    }

    /** SendStatistic {"id", "success": {"current_turn", "percent", "timestamp"}}. */
    private static JsonObject itemSuccess(int id, int turn, int percent, long timestamp) {
        JsonObject success = new JsonObject();
        success.addProperty("current_turn", turn);
        success.addProperty("percent", percent);
        success.addProperty("timestamp", timestamp);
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

    /** The statistic's own timestamp when the app sent one, else now (seconds). */
    private static long timestamp(JsonObject item) {
        long posted = item.has("timestamp") && !item.get("timestamp").isJsonNull() ? item.get("timestamp").getAsLong() : 0;
        return posted > 0 ? posted : System.currentTimeMillis() / 1000;
    }

    // ---- competency tests ----

    private JsonObject competencyTests(int userId, Set<Integer> only) {
        JsonArray tests = new JsonArray();
        JsonObject stats = stats(userId, "competencies");
        for (JsonElement e : store.list("competency_tests")) {
            JsonObject seeded = e.getAsJsonObject();
            int id = seeded.get("id").getAsInt();
            if (only != null && !only.contains(id)) {
                continue;
            }
            JsonObject test = seeded.deepCopy();
            test.remove("questions");
            test.addProperty("count_questions", seeded.getAsJsonArray("questions").size());
            JsonObject stat = stats.has(String.valueOf(id)) ? stats.getAsJsonObject(String.valueOf(id)) : null;
            test.addProperty("current_turn", stat == null ? 0 : Json.integer(stat, "current_turn", 0));
            test.addProperty("complete_date", stat == null ? 0 : stat.get("complete_date").getAsLong());
            if (cleared(userId, "is_new:competencies/tests").contains(id)) {
                test.addProperty("is_new", 0);
            }
            tests.add(test);
        }
        JsonObject result = new JsonObject();
        result.add("tests", tests);
        return result;
    }

    private JsonObject competencyUpdates(int userId) {
        JsonArray tests = new JsonArray();
        JsonObject stats = stats(userId, "competencies");
        for (JsonElement e : competencyTests(userId, null).getAsJsonArray("tests")) {
            JsonObject test = e.getAsJsonObject();
            String id = test.get("id").getAsString();
            JsonObject update = new JsonObject();
            update.addProperty("id", test.get("id").getAsInt());
            update.addProperty("timestamp", stats.has(id) ? stats.getAsJsonObject(id).get("timestamp").getAsLong() : 0);
            update.addProperty("is_new", Json.integer(test, "is_new", 0));
            update.addProperty("updated_at", test.get("updated_at").getAsLong());
            tests.add(update);
        }
        JsonObject result = new JsonObject();
        result.add("tests", tests);
        return result;
    }

    private JsonObject competencyStatistics(int userId, Set<Integer> only) {
        JsonArray tests = new JsonArray();
        JsonObject stats = stats(userId, "competencies");
        for (var entry : stats.entrySet()) {
            if (only == null || only.contains(Integer.parseInt(entry.getKey()))) {
                JsonObject stat = entry.getValue().getAsJsonObject();
                if (stat.has("user_results")) {
                    tests.add(stat.deepCopy());
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("tests", tests);
        return result;
    }

    /** The questions of a test and the server time the attempt starts at; no attempt left is an error. */
    private JsonObject startCompetencyTest(int userId, int id) {
        JsonObject test = competencyTest(id);
        JsonObject stat = stats(userId, "competencies").getAsJsonObject(String.valueOf(id));
        int turns = Json.integer(test, "turns_count", 0);
        if (turns > 0 && stat != null && Json.integer(stat, "current_turn", 0) >= turns) {
            throw new ApiError(1007, "No attempts left");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject started = store.userData(userId).has("competency_starts")
                ? store.userData(userId).getAsJsonObject("competency_starts") : new JsonObject();
        started.addProperty(String.valueOf(id), now);
        store.userData(userId).add("competency_starts", started);
        JsonArray questions = new JsonArray();
        for (JsonElement q : test.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject().deepCopy();
            question.remove("competency_id");
            question.remove("recommendation");
            questions.add(question);
        }
        JsonObject result = new JsonObject();
        result.addProperty("timestamp", now);
        result.add("questions", questions);
        return result;
    }

    /**
     * Scores an attempt against the seeded correct options, overall and per competency (a question
     * belongs to one competency), and stores it as the user's statistic of the test.
     */
    private JsonObject sendCompetencyTest(int userId, int id, JsonObject body) {
        JsonObject test = competencyTest(id);
        JsonObject stats = stats(userId, "competencies");
        JsonObject old = stats.getAsJsonObject(String.valueOf(id));
        int turn = (old == null ? 0 : Json.integer(old, "current_turn", 0)) + 1;
        int turns = Json.integer(test, "turns_count", 0);
        if (turns > 0 && turn > turns) {
            throw new ApiError(1007, "No attempts left");
        }
        JsonArray posted = body.has("user_results") && body.get("user_results").isJsonArray()
                ? body.getAsJsonArray("user_results") : new JsonArray();
        int right = 0;
        java.util.Map<Integer, int[]> perCompetency = new java.util.LinkedHashMap<>();
        JsonArray userResults = new JsonArray();
        for (JsonElement q : test.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            JsonObject answer = answerFor(posted, question.get("id").getAsInt());
            boolean ok = answer != null && chosenMatchCorrect(question, answer);
            right += ok ? 1 : 0;
            int[] counts = perCompetency.computeIfAbsent(Json.integer(question, "competency_id", 0), k -> new int[2]);
            counts[0] += ok ? 1 : 0;
            counts[1]++;
            Set<Integer> chosen = new HashSet<>();
            if (answer != null && answer.has("user_answers")) {
                for (JsonElement a : answer.getAsJsonArray("user_answers")) {
                    if (Json.integer(a.getAsJsonObject(), "correct", 0) == 1) {
                        chosen.add(Json.integer(a.getAsJsonObject(), "id", 0));
                    }
                }
            }
            JsonArray userAnswers = new JsonArray();
            for (JsonElement o : question.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                JsonObject userAnswer = new JsonObject();
                userAnswer.addProperty("id", option.get("id").getAsInt());
                userAnswer.add("answer", option.get("answer"));
                userAnswer.addProperty("correct", Json.integer(option, "correct", 0));
                userAnswer.addProperty("checked", chosen.contains(option.get("id").getAsInt()) ? 1 : 0);
                userAnswers.add(userAnswer);
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", question.get("id").getAsInt());
            result.add("question", question.get("question"));
            result.add("recommendation", ok ? null : question.get("recommendation"));
            result.add("type", question.get("type"));
            result.add("user_answers", userAnswers);
            userResults.add(result);
        }
        int total = test.getAsJsonArray("questions").size();
        int percent = total == 0 ? 0 : right * 100 / total;
        JsonArray competencies = new JsonArray();
        for (var entry : perCompetency.entrySet()) {
            JsonObject seeded = store.byId("competencies", entry.getKey());
            JsonObject competency = new JsonObject();
            competency.addProperty("id", entry.getKey());
            competency.addProperty("name", seeded == null ? "" : Json.str(seeded, "name"));
            competency.addProperty("percent", entry.getValue()[0] * 100 / entry.getValue()[1]);
            competencies.add(competency);
        }
        JsonObject starts = store.userData(userId).getAsJsonObject("competency_starts");
        JsonObject stat = new JsonObject();
        stat.addProperty("id", id);
        stat.addProperty("completed", 1);
        stat.addProperty("current_turn", turn);
        stat.addProperty("percent", percent);
        stat.addProperty("timestamp", System.currentTimeMillis() / 1000);
        stat.addProperty("start_time", starts != null && starts.has(String.valueOf(id))
                ? starts.get(String.valueOf(id)).getAsLong() : Json.integer(body, "timestamp", 0));
        stat.addProperty("complete_date", body.has("complete_date") ? body.get("complete_date").getAsLong() : 0);
        stat.add("competencies", competencies);
        stat.add("user_results", userResults);
        stats.add(String.valueOf(id), stat);
        JsonObject result = new JsonObject();
        result.addProperty("percent", percent);
        result.add("competencies", competencies.deepCopy());
        return result;
    }

    private JsonObject competencyTest(int id) {
        JsonObject test = store.byId("competency_tests", id);
        if (test == null) {
            throw new ApiError(1007, "No such test");
        }
        return test;
    }

    // ---- per user data ----

    /** The user's stored test statistics by test id, live (ResultsEndpoints issues certificates from them). */
    JsonObject testStatistics(int userId) {
        return stats(userId, "tests");
    }

    /** The user's statistics of one kind ("tests", "interviews", "competencies"), by item id. */
    private JsonObject stats(int userId, String kind) {
        JsonObject data = store.userData(userId);
        String key = "attestation_" + kind;
        if (!data.has(key)) {
            data.add(key, new JsonObject());
        }
        return data.getAsJsonObject(key);
    }

    /** The ids whose flag ("is_new:<path>" or "is_checked:<path>") the user has cleared. */
    private Set<Integer> cleared(int userId, String flag) {
        JsonObject data = store.userData(userId);
        Set<Integer> ids = new HashSet<>();
        if (data.has("attestation_cleared") && data.getAsJsonObject("attestation_cleared").has(flag)) {
            for (JsonElement id : data.getAsJsonObject("attestation_cleared").getAsJsonArray(flag)) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    /** Clears a flag for every id in the body's arrays ({"tests": [1, 2]} or any other group name). */
    private int clear(int userId, String flag, JsonObject body) {
        JsonObject data = store.userData(userId);
        if (!data.has("attestation_cleared")) {
            data.add("attestation_cleared", new JsonObject());
        }
        JsonObject cleared = data.getAsJsonObject("attestation_cleared");
        if (!cleared.has(flag)) {
            cleared.add(flag, new JsonArray());
        }
        JsonArray ids = cleared.getAsJsonArray(flag);
        Set<Integer> known = cleared(userId, flag);
        for (var entry : body.entrySet()) {
            for (Integer id : ids(entry.getValue())) {
                if (known.add(id)) {
                    ids.add(id);
                }
            }
        }
        return 1;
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
