package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Learning programs (learning-programs/..., materials/...): the seeded programs of a module
 * (learning_programs), their materials (learning_program_materials, with a test's question sections
 * and questions and a longread's pages kept on the material), the files they point to
 * (learning_program_files, served under learning-programs/files/) and the programs' feedback
 * (learning_program_feedback).
 * <p>
 * A user's own state lives in {@code userData(id).learning_programs}: material statistics as the app
 * reads them (ProgramMaterialStatisticDto), longread page percents, SCORM states, the programs whose
 * "new" flag was cleared and when a program statistic was last touched. It starts from the user's
 * entry in learning_program_user_statistics. Posted statistics are merged and scored (a test
 * against the seeded correct options, keeping the best attempt; a video by the watched share and its
 * interactions; a longread by its page percents; SCORM by the state it reports), and each change
 * moves the statistic's updated_at on. A program statistic is derived from its materials': done
 * (end_time, certificate) once every required material is completed.
 * <p>
 * Lists are paged by PER_PAGE with the requested page echoed; paging starts at page 0, except the
 * longread page statistics and files, SCORM states and feedback, which start at 1.
 */
final class LearningProgramsEndpoints {
    static final String FILES_PATH = "learning-programs/files/";
    private static final String FILES_URL = "http://127.0.0.1:" + StubServer.PORT + StubServer.PREFIX + FILES_PATH;
    /** 2026-01-01 00:00 UTC, the time of every entry of a served archive. */
    private static final long ZIP_TIME = 1767225600000L;

    private final Store store;
    /** Lengths of the generated files (the seed's file descriptions never change). */
    private final Map<String, Integer> sizes = new HashMap<>();
    /** The last time given to a change; each change gets a later one, so a derived time always moves on. */
    private long clock;

    LearningProgramsEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get(FILES_PATH + "{name}", r -> file(r.param("name")));
        router.get(FILES_PATH + "{name}/index.html", r -> LearnEndpoints.page(store.object("learning_program_files"), r.param("name")));
        router.post("learning-programs", r -> {
            r.userId();
            JsonArray programs = new JsonArray();
            for (JsonObject program : programs(r.query("module_id"), ids(r.body(), "learning_programs"))) {
                programs.add(program(program));
            }
            return paged("learning_programs", programs, r, 0);
        });
        router.get("learning-programs/updates", r -> {
            r.userId();
            JsonArray updates = new JsonArray();
            for (JsonObject program : programs(r.query("module_id"), null)) {
                updates.add(updatedAt(program.get("id").getAsInt(), program(program).get("updated_at").getAsLong()));
            }
            return paged("learning_programs", updates, r, 0);
        });
        router.post("learning-programs/stat", r -> {
            JsonObject state = state(r.userId());
            JsonArray statistics = new JsonArray();
            for (JsonObject program : programs(r.query("module_id"), ids(r.body(), "learning_programs"))) {
                statistics.add(programStatistic(state, r.userId(), program));
            }
            return paged("learning_programs", statistics, r, 0);
        });
        router.get("learning-programs/stat/updates", r -> {
            JsonObject state = state(r.userId());
            JsonArray updates = new JsonArray();
            for (JsonObject program : programs(r.query("module_id"), null)) {
                updates.add(updatedAt(program.get("id").getAsInt(),
                        programStatistic(state, r.userId(), program).get("updated_at").getAsLong()));
            }
            return paged("learning_programs", updates, r, 0);
        });
        router.post("learning-programs/stat/clear-is-new", r -> {
            JsonObject state = state(r.userId());
            JsonArray cleared = state.getAsJsonArray("cleared_is_new");
            Set<Integer> known = ids(cleared);
            for (int id : ids(r.body(), "learning_programs")) {
                if (store.byId("learning_programs", id) == null) {
                    throw new ApiError(1007, "No such learning program: " + id);
                }
                if (known.add(id)) {
                    cleared.add(id);
                    touch(state.getAsJsonObject("program_touched"), String.valueOf(id));
                }
            }
            return 1;
        });
        router.post("learning-programs/feedback", r -> saveFeedback(r.userId(), r.body()));
        router.get("learning-programs/{programId}/feedback", r -> feedbackList(r.userId(), program(r.paramInt("programId")), r));
        router.get("learning-programs/{programId}/feedback/current-user-feedback", r -> {
            JsonObject own = ownFeedback(r.userId(), program(r.paramInt("programId")).get("id").getAsInt());
            if (own == null) {
                throw new ApiError(1002, "No feedback of the user");
            }
            JsonObject result = new JsonObject();
            result.add("feedback", feedback(own));
            return result;
        });

        router.get("materials", r -> {
            r.userId();
            return paged("materials", materials(null), r, 0);
        });
        router.post("materials", r -> {
            r.userId();
            return paged("materials", materials(ids(r.body(), "materials")), r, 0);
        });
        router.get("materials/updates", r -> {
            r.userId();
            JsonArray updates = new JsonArray();
            for (JsonElement material : store.list("learning_program_materials")) {
                JsonObject m = material.getAsJsonObject();
                updates.add(updatedAt(m.get("id").getAsInt(), m.get("updated_at").getAsLong()));
            }
            return paged("materials", updates, r, 0);
        });
        router.post("materials/stat", r -> {
            Set<Integer> only = ids(r.body(), "materials");
            JsonArray statistics = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : state(r.userId()).getAsJsonObject("materials").entrySet()) {
                if (only.contains(Integer.parseInt(entry.getKey()))) {
                    statistics.add(entry.getValue().deepCopy());
                }
            }
            return paged("materials", statistics, r, 0);
        });
        router.get("materials/stat/updates", r -> {
            JsonArray updates = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : state(r.userId()).getAsJsonObject("materials").entrySet()) {
                updates.add(updatedAt(Integer.parseInt(entry.getKey()), entry.getValue().getAsJsonObject().get("updated_at").getAsLong()));
            }
            return paged("materials", updates, r, 0);
        });
        router.post("materials/stat/update", r -> saveStatistics(state(r.userId()), r.body()));
        router.post("materials/stat/clear-is-checked", r -> {
            JsonObject statistics = state(r.userId()).getAsJsonObject("materials");
            for (int id : ids(r.body(), "materials")) {
                JsonObject statistic = statistics.getAsJsonObject(String.valueOf(id));
                if (statistic != null && Json.integer(statistic, "is_checked", 0) == 1) {
                    statistic.addProperty("is_checked", 0);
                    touch(statistic);
                }
            }
            return 1;
        });
        router.post("materials/tests/sections", r -> {
            r.userId();
            return paged("sections", testParts(ids(r.body(), "tests"), "question_sections"), r, 0);
        });
        router.post("materials/tests/questions", r -> {
            r.userId();
            return paged("questions", testParts(ids(r.body(), "tests"), "questions"), r, 0);
        });
        router.post("materials/longreads/pages/files", r -> {
            r.userId();
            JsonArray pages = new JsonArray();
            for (JsonObject material : longreads(ids(r.body(), "longreads"))) {
                for (JsonElement p : material.getAsJsonArray("pages")) {
                    JsonObject page = p.getAsJsonObject();
                    JsonObject dto = pageUpdate(material, page);
                    dto.add("order", page.get("order"));
                    dto.add("title", page.get("title"));
                    String file = Json.str(page, "file");
                    JsonObject apiFile = null;
                    if (file != null) {
                        apiFile = new JsonObject();
                        apiFile.addProperty("url", FILES_URL + file);
                        apiFile.addProperty("size", 0);
                        apiFile.addProperty("name", file);
                    }
                    dto.add("file", apiFile);
                    dto.add("images", page.has("images") ? page.get("images").deepCopy() : new JsonArray());
                    pages.add(withSizes(dto));
                }
            }
            return paged("pages", pages, r, 1);
        });
        router.post("materials/longreads/pages/updates", r -> {
            r.userId();
            JsonArray pages = new JsonArray();
            for (JsonObject material : longreads(ids(r.body(), "longreads"))) {
                for (JsonElement page : material.getAsJsonArray("pages")) {
                    pages.add(pageUpdate(material, page.getAsJsonObject()));
                }
            }
            return paged("pages", pages, r, 1);
        });
        router.post("materials/longreads/pages/stat", r -> pageStatistics(state(r.userId()), ids(r.body(), "longreads"), false, r));
        router.post("materials/longreads/pages/stat/updates", r -> pageStatistics(state(r.userId()), ids(r.body(), "longreads"), true, r));
        router.post("materials/scorm/list", r -> {
            Set<Integer> only = ids(r.body(), "ids");
            JsonArray items = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : state(r.userId()).getAsJsonObject("scorm").entrySet()) {
                if (only.contains(Integer.parseInt(entry.getKey()))) {
                    items.add(entry.getValue().deepCopy());
                }
            }
            return paged("items", items, r, 1);
        });
    }

    // ---- programs ----

    /** The seeded programs of a module (any module when moduleId is null), all or only the given ids. */
    private List<JsonObject> programs(String moduleId, Set<Integer> only) {
        List<JsonObject> programs = new ArrayList<>();
        for (JsonElement e : store.list("learning_programs")) {
            JsonObject program = e.getAsJsonObject();
            boolean inModule = moduleId == null || moduleId.equals(Json.str(program, "module_id"));
            if (inModule && (only == null || only.isEmpty() || only.contains(program.get("id").getAsInt()))) {
                programs.add(program);
            }
        }
        return programs;
    }

    /**
     * The dashboard's "entities_with_passing_date" widget data: an EntitiesWithPassingDateDto per
     * program with a deadline, its progress_status worked out from the user's statistics
     * ("completed" once done, "progress" once any of its materials has a statistic, else "appointed").
     */
    JsonArray withPassingDate(int userId) {
        JsonObject state = state(userId);
        JsonArray items = new JsonArray();
        for (JsonObject program : programs(null, null)) {
            if (Json.integer(program, "deadline_for_passing_at", 0) <= 0) {
                continue;
            }
            JsonObject statistic = programStatistic(state, userId, program);
            boolean started = false;
            for (JsonElement s : program.getAsJsonArray("sections")) {
                JsonArray materials = s.getAsJsonObject().getAsJsonArray("materials");
                for (JsonElement m : materials == null ? new JsonArray() : materials) {
                    started |= state.getAsJsonObject("materials").has(m.getAsJsonObject().get("id").getAsString());
                }
            }
            long endTime = statistic.get("end_time").getAsLong();
            JsonObject item = new JsonObject();
            item.add("entity_id", program.get("id"));
            item.addProperty("entity_type", "learning_program");
            item.addProperty("name", Json.str(program, "name"));
            item.add("image_wide", program.has("image_wide") ? program.get("image_wide").deepCopy() : JsonNull.INSTANCE);
            item.add("deadline_for_passing_at", program.get("deadline_for_passing_at"));
            item.addProperty("deadline_for_passing_notice_for_time", Json.integer(program, "deadline_for_passing_notice_for_time", 0));
            item.addProperty("progress_status", endTime > 0 ? "completed" : started ? "progress" : "appointed");
            item.addProperty("is_required", Json.integer(program, "is_required", 0));
            item.add("is_checked", statistic.get("is_checked"));
            item.addProperty("end_time", endTime);
            item.add("module_id", program.get("module_id"));
            item.addProperty("module_name", Json.str(program, "module_name"));
            item.add("is_new", statistic.get("is_new"));
            items.add(item);
        }
        return items;
    }

    private JsonObject program(int id) {
        JsonObject program = store.byId("learning_programs", id);
        if (program == null) {
            throw new ApiError(1007, "No such learning program: " + id);
        }
        return program;
    }

    /**
     * A LearningProgramDto: the seed record with the feedback figures and the real sizes of its
     * files; it counts as changed when its feedback last changed.
     */
    private JsonObject program(JsonObject program) throws IOException {
        JsonObject dto = program.deepCopy();
        dto.remove("certificate");
        int id = program.get("id").getAsInt();
        int count = 0;
        int sum = 0;
        long updatedAt = program.get("updated_at").getAsLong();
        for (JsonObject feedback : feedbackOf(id)) {
            count++;
            sum += Json.integer(feedback, "mark", 0);
            updatedAt = Math.max(updatedAt, feedback.get("updated_at").getAsLong());
        }
        dto.addProperty("updated_at", updatedAt);
        dto.addProperty("feedback_count", count);
        dto.addProperty("feedback_average_mark", count == 0 ? 0.0 : Math.round(sum * 10.0 / count) / 10.0);
        return withSizes(dto);
    }

    /**
     * The user's ProgramStatisticDto of a program: done (end_time and the certificate) once every
     * required material (every material when none is required) is completed; it changes whenever
     * its materials' statistics, its "new" flag or the user's feedback change.
     */
    private JsonObject programStatistic(JsonObject state, int userId, JsonObject program) {
        int id = program.get("id").getAsInt();
        List<Integer> all = new ArrayList<>();
        List<Integer> required = new ArrayList<>();
        for (JsonElement s : program.getAsJsonArray("sections")) {
            JsonArray materials = s.getAsJsonObject().getAsJsonArray("materials");
            for (JsonElement m : materials == null ? new JsonArray() : materials) {
                int materialId = m.getAsJsonObject().get("id").getAsInt();
                all.add(materialId);
                if (Json.integer(m.getAsJsonObject(), "is_required", 0) == 1) {
                    required.add(materialId);
                }
            }
        }
        JsonObject statistics = state.getAsJsonObject("materials");
        long updatedAt = Math.max(program.get("updated_at").getAsLong(),
                Json.integer(state.getAsJsonObject("program_touched"), String.valueOf(id), 0));
        boolean checked = false;
        for (int materialId : all) {
            JsonObject statistic = statistics.getAsJsonObject(String.valueOf(materialId));
            if (statistic != null) {
                updatedAt = Math.max(updatedAt, statistic.get("updated_at").getAsLong());
                checked |= Json.integer(statistic, "is_checked", 0) == 1;
            }
        }
        boolean done = !all.isEmpty();
        long endTime = 0;
        for (int materialId : required.isEmpty() ? all : required) {
            JsonObject statistic = statistics.getAsJsonObject(String.valueOf(materialId));
            done &= statistic != null && "completed".equals(Json.str(statistic, "status"));
            endTime = statistic == null ? endTime : Math.max(endTime, statistic.get("end_time").getAsLong());
        }
        JsonObject own = ownFeedback(userId, id);
        if (own != null) {
            updatedAt = Math.max(updatedAt, own.get("updated_at").getAsLong());
        }
        JsonObject certificate = null;
        JsonElement seeded = program.get("certificate");
        if (done && seeded != null && seeded.isJsonObject()) {
            certificate = new JsonObject();
            certificate.add("id", seeded.getAsJsonObject().get("id"));
            certificate.add("name", seeded.getAsJsonObject().get("name"));
            certificate.addProperty("url", FILES_URL + Json.str(seeded.getAsJsonObject(), "file"));
            certificate.addProperty("date", endTime);
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("id", id);
        dto.addProperty("updated_at", updatedAt);
        dto.addProperty("is_checked", checked ? 1 : 0);
        dto.addProperty("is_new", ids(state.getAsJsonArray("cleared_is_new")).contains(id) ? 0 : 1);
        dto.addProperty("end_time", done ? endTime : 0);
        dto.add("certificate", certificate);
        dto.addProperty("user_has_feedback", own == null ? 0 : 1);
        return dto;
    }

    // ---- materials ----

    /** MaterialDtos (less the questions and pages served apart), all or only the given ids. */
    private JsonArray materials(Set<Integer> only) throws IOException {
        JsonArray materials = new JsonArray();
        for (JsonElement e : store.list("learning_program_materials")) {
            JsonObject dto = e.getAsJsonObject().deepCopy();
            if (only == null || only.contains(dto.get("id").getAsInt())) {
                dto.remove("question_sections");
                dto.remove("questions");
                dto.remove("pages");
                materials.add(withSizes(dto));
            }
        }
        return materials;
    }

    /** The question sections or questions of the given test materials, each with its test_id. */
    private JsonArray testParts(Set<Integer> tests, String key) throws IOException {
        JsonArray parts = new JsonArray();
        for (int id : tests) {
            JsonObject material = store.byId("learning_program_materials", id);
            if (material == null || !"test".equals(Json.str(material, "type")) || !material.has(key)) {
                continue;
            }
            JsonArray questions = material.has("questions") ? material.getAsJsonArray("questions") : new JsonArray();
            for (JsonElement e : material.getAsJsonArray(key)) {
                JsonObject part = e.getAsJsonObject().deepCopy();
                part.addProperty("test_id", id);
                if (key.equals("question_sections")) {
                    int count = 0;
                    int points = 0;
                    for (JsonElement q : questions) {
                        if (Json.integer(q.getAsJsonObject(), "section_id", 0) == part.get("id").getAsInt()) {
                            count++;
                            points += Json.integer(q.getAsJsonObject(), "score", 0);
                        }
                    }
                    part.addProperty("questions_count", count);
                    part.addProperty("max_points", points);
                }
                parts.add(withSizes(part));
            }
        }
        return parts;
    }

    private List<JsonObject> longreads(Set<Integer> ids) {
        List<JsonObject> longreads = new ArrayList<>();
        for (int id : ids) {
            JsonObject material = store.byId("learning_program_materials", id);
            if (material != null && "longread".equals(Json.str(material, "type")) && material.has("pages")) {
                longreads.add(material);
            }
        }
        return longreads;
    }

    /** LongreadPageUpdateDto {uuid, longread_id, updated_at} of a page. */
    private static JsonObject pageUpdate(JsonObject material, JsonObject page) {
        JsonObject dto = new JsonObject();
        dto.add("uuid", page.get("uuid"));
        dto.add("longread_id", material.get("id"));
        dto.addProperty("updated_at", page.has("updated_at") ? page.get("updated_at").getAsLong() : material.get("updated_at").getAsLong());
        return dto;
    }

    /** The user's page percents of the given longreads: {pages_stat, meta}, or only their times. */
    private JsonObject pageStatistics(JsonObject state, Set<Integer> longreadIds, boolean onlyTimes, Request r) {
        JsonArray pages = new JsonArray();
        for (JsonObject material : longreads(longreadIds)) {
            for (JsonElement p : material.getAsJsonArray("pages")) {
                JsonObject stored = state.getAsJsonObject("pages").getAsJsonObject(Json.str(p.getAsJsonObject(), "uuid"));
                if (stored == null) {
                    continue;
                }
                JsonObject dto = new JsonObject();
                dto.add("uuid", stored.get("uuid"));
                if (onlyTimes) {
                    dto.add("longread_id", stored.get("longread_id"));
                } else {
                    dto.add("percent", stored.get("percent"));
                }
                dto.add("updated_at", stored.get("updated_at"));
                pages.add(dto);
            }
        }
        return paged("pages_stat", pages, r, 1);
    }

    // ---- statistics the app posts ----

    /**
     * POST materials/stat/update {"materials": [...]}: merges each posted statistic into the user's
     * own and answers with the resulting statistics; the ones that could not be taken go back as
     * MaterialLogErrors in the error's log, next to the success.
     */
    private Object saveStatistics(JsonObject state, JsonObject body) {
        Map<Integer, JsonObject> saved = new LinkedHashMap<>();
        JsonArray log = new JsonArray();
        JsonArray posted = body.has("materials") && body.get("materials").isJsonArray() ? body.getAsJsonArray("materials") : new JsonArray();
        for (JsonElement e : posted) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            int id = Json.integer(item, "id", 0);
            String uid = item.has("uid") ? Json.str(item, "uid") : String.valueOf(id);
            JsonObject material = store.byId("learning_program_materials", id);
            try {
                if (material == null) {
                    throw new ApiError(1007, "No such material: " + id);
                }
                saved.put(id, save(state, material, item));
            } catch (ApiError error) {
                JsonObject entry = new JsonObject();
                entry.addProperty("uid", uid);
                entry.addProperty("id", id);
                entry.addProperty("code", error.code);
                entry.addProperty("message", error.getMessage());
                log.add(entry);
            }
        }
        JsonArray materials = new JsonArray();
        saved.values().forEach(statistic -> materials.add(statistic.deepCopy()));
        JsonObject success = new JsonObject();
        success.add("materials", materials);
        success.add("meta", meta(0, materials.size()));
        if (log.size() == 0) {
            return success;
        }
        JsonObject envelope = Json.error(1007, "Some statistics were not saved", log);
        envelope.add("success", success);
        return Response.json(200, envelope);
    }

    /** Merges one posted statistic of a material into the user's statistic and returns it. */
    private JsonObject save(JsonObject state, JsonObject material, JsonObject item) {
        JsonObject statistics = state.getAsJsonObject("materials");
        String key = material.get("id").getAsString();
        JsonObject statistic = statistics.has(key) ? statistics.getAsJsonObject(key).deepCopy() : emptyStatistic(material);
        long start = longValue(item, "start_time");
        long end = longValue(item, "end_time");
        String type = Json.str(material, "type");
        switch (type) {
            case "test":
                saveTest(material, statistic, item, start, end);
                break;
            case "video":
                saveVideo(material, statistic, item);
                break;
            case "longread":
                saveLongread(state, material, statistic, item);
                break;
            case "scorm":
                saveScorm(state, material, statistic, item, start);
                break;
            default:
                // pdf, document, html, link: opened is done.
                if (start > 0 || end > 0) {
                    statistic.addProperty("status", "completed");
                    statistic.addProperty("percent", 100);
                    statistic.addProperty("points", Json.integer(material, "is_rating", 0) == 1 ? Json.integer(material, "scores", 0) : 0);
                    statistic.addProperty("attempt", Math.max(1, Json.integer(statistic, "attempt", 0)));
                    statistic.addProperty("viewed_time", Math.max(longValue(statistic, "viewed_time"), end > 0 ? end : start));
                    if (start > 0 && end > start) {
                        statistic.addProperty("duration", longValue(statistic, "duration") + end - start);
                    }
                }
        }
        if (start > 0 && (longValue(statistic, "start_time") <= 0 || start < longValue(statistic, "start_time"))) {
            statistic.addProperty("start_time", start);
        }
        statistic.addProperty("end_time", Math.max(longValue(statistic, "end_time"), end));
        long updatedAt = touch(statistic);
        JsonObject scorm = state.getAsJsonObject("scorm").getAsJsonObject(key);
        if (scorm != null && Json.integer(scorm, "updated_at", 0) == 0) {
            scorm.addProperty("updated_at", updatedAt);
        }
        statistics.add(key, statistic);
        return statistic;
    }

    /**
     * One attempt of a test: each question is right when the chosen options are exactly the
     * correct ones (its score is earned), an answered open question waits for checking; the
     * percent of the points decides against the test barrier. The best attempt stays.
     */
    private void saveTest(JsonObject material, JsonObject statistic, JsonObject item, long start, long end) {
        int attempts = Json.integer(material, "attempts_count", 0);
        int attempt = Json.integer(statistic, "attempt", 0) + 1;
        if (attempts > 0 && attempt > attempts) {
            throw new ApiError(1007, "No attempts left");
        }
        JsonArray posted = item.has("user_results") && item.get("user_results").isJsonArray() ? item.getAsJsonArray("user_results") : new JsonArray();
        int points = 0;
        int maxPoints = 0;
        boolean checking = false;
        JsonArray results = new JsonArray();
        for (JsonElement q : material.getAsJsonArray("questions")) {
            JsonObject question = q.getAsJsonObject();
            JsonObject answer = find(posted, question.get("id").getAsInt());
            int score = Json.integer(question, "score", 0);
            maxPoints += score;
            Set<Integer> chosen = chosen(answer == null ? null : answer.get("user_answers"));
            Set<Integer> correct = new HashSet<>();
            JsonObject userAnswers = new JsonObject();
            for (JsonElement o : question.getAsJsonArray("options")) {
                int optionId = o.getAsJsonObject().get("id").getAsInt();
                userAnswers.addProperty(String.valueOf(optionId), chosen.contains(optionId) ? 1 : 0);
                if ("1".equals(Json.str(o.getAsJsonObject(), "correct"))) {
                    correct.add(optionId);
                }
            }
            String text = answer == null ? null : Json.str(answer, "answer");
            String status;
            int earned = 0;
            if ("open-question".equals(Json.str(question, "question_type"))) {
                boolean answered = text != null && !text.isBlank();
                checking |= answered;
                status = answered ? "checking" : "fail";
            } else if (!correct.isEmpty() && chosen.equals(correct)) {
                status = "success";
                earned = score;
            } else {
                status = "fail";
            }
            points += earned;
            JsonObject result = new JsonObject();
            result.add("id", question.get("id"));
            result.add("user_answers", userAnswers);
            result.addProperty("answer", text);
            result.addProperty("status", status);
            result.add("comment", null);
            result.addProperty("scores", earned);
            results.add(result);
        }
        int percent = points > 0 ? points * 100 / maxPoints : 0;
        JsonObject settings = material.getAsJsonObject("custom_settings");
        String status = checking ? "checking" : percent >= Json.integer(settings, "test_barrier", 0) ? "completed" : "fail";
        boolean best = attempt == 1 || percent >= Json.integer(statistic, "percent", 0)
                && !("completed".equals(Json.str(statistic, "status")) && !"completed".equals(status));
        if (best) {
            statistic.addProperty("percent", percent);
            statistic.addProperty("points", points);
            statistic.addProperty("max_points", maxPoints);
            statistic.addProperty("status", status);
            statistic.add("user_results", results);
            statistic.addProperty("duration", start > 0 && end > start ? end - start : 0);
        }
        statistic.addProperty("attempt", attempt);
    }

    /**
     * A video: the watched share of its length (95 percent is watched through) and the answers to
     * its interactions, which earn the material's points for their type when right.
     */
    private void saveVideo(JsonObject material, JsonObject statistic, JsonObject item) {
        long duration = Math.max(longValue(statistic, "duration"), longValue(item, "duration"));
        int length = Json.integer(material, "duration", 0);
        int percent = length > 0 ? (int) (Math.min(duration, length) * 100 / length) : 0;
        JsonArray interactions = statistic.getAsJsonArray("interactions");
        JsonArray posted = item.has("interactions") && item.get("interactions").isJsonArray() ? item.getAsJsonArray("interactions") : new JsonArray();
        for (JsonElement e : posted) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject seeded = find(material.getAsJsonArray("interactions"), Json.integer(answer, "id", 0));
            if (seeded != null) {
                JsonObject scored = interaction(material, seeded, answer);
                JsonObject stored = find(interactions, scored.get("id").getAsInt());
                if (stored != null) {
                    interactions.remove(stored);
                }
                interactions.add(scored);
            }
        }
        int points = 0;
        for (JsonElement i : interactions) {
            if ("completed".equals(Json.str(i.getAsJsonObject(), "status"))) {
                points += Json.integer(i.getAsJsonObject(), "points", 0);
            }
        }
        statistic.addProperty("duration", duration);
        statistic.addProperty("percent", percent);
        statistic.addProperty("points", points);
        statistic.addProperty("attempt", Math.max(1, Json.integer(statistic, "attempt", 0)));
        statistic.addProperty("status", percent >= 95 ? "completed" : percent > 0 ? "in_progress" : Json.str(statistic, "status"));
    }

    /** An InteractionStatisticDto of a posted answer: the right options (the right pairs for drag & drop). */
    private static JsonObject interaction(JsonObject material, JsonObject seeded, JsonObject answer) {
        String type = Json.str(seeded, "type");
        JsonArray options = seeded.has("options") && seeded.get("options").isJsonArray() ? seeded.getAsJsonArray("options") : new JsonArray();
        List<Integer> chosen = new ArrayList<>();
        JsonElement userAnswers = answer.get("user_answers");
        if (userAnswers != null && userAnswers.isJsonArray()) {
            for (JsonElement a : userAnswers.getAsJsonArray()) {
                chosen.add(a.isJsonObject() ? Json.integer(a.getAsJsonObject(), "id", 0) : a.getAsInt());
            }
        }
        boolean right;
        int points;
        if ("video".equals(type)) {
            right = true;
            points = 0;
        } else if ("drag&drop".equals(type) || "dnd".equals(type)) {
            // The app sends each pair as {id, correct: the answer the user dropped next to it}.
            Map<Integer, String> dropped = new HashMap<>();
            if (userAnswers != null && userAnswers.isJsonArray()) {
                for (JsonElement a : userAnswers.getAsJsonArray()) {
                    if (a.isJsonObject()) {
                        dropped.put(Json.integer(a.getAsJsonObject(), "id", 0), Json.str(a.getAsJsonObject(), "correct"));
                    }
                }
            }
            boolean all = options.size() > 0;
            for (JsonElement o : options) {
                String expected = Json.str(o.getAsJsonObject(), "correct");
                all &= expected != null && expected.equals(dropped.get(o.getAsJsonObject().get("id").getAsInt()));
            }
            right = all;
            points = Json.integer(material, "points_for_dnd", 0);
        } else {
            Set<Integer> correct = new HashSet<>();
            options.forEach(o -> {
                if ("1".equals(Json.str(o.getAsJsonObject(), "correct"))) {
                    correct.add(o.getAsJsonObject().get("id").getAsInt());
                }
            });
            right = !correct.isEmpty() && correct.equals(new HashSet<>(chosen));
            points = Json.integer(material, "points_for_mcq", 0);
        }
        JsonArray picked = new JsonArray();
        for (int id : chosen) {
            JsonObject option = find(options, id);
            if (option != null) {
                picked.add(option.deepCopy());
            }
        }
        JsonObject dto = new JsonObject();
        dto.add("id", seeded.get("id"));
        dto.addProperty("type", type);
        dto.addProperty("status", right ? "completed" : "fail");
        dto.addProperty("points", right ? points : 0);
        dto.addProperty("duration", longValue(answer, "duration"));
        dto.add("options", picked);
        return dto;
    }

    /** A longread: the posted page percents (never lower than before) over all of its pages. */
    private void saveLongread(JsonObject state, JsonObject material, JsonObject statistic, JsonObject item) {
        JsonObject pages = state.getAsJsonObject("pages");
        JsonArray own = material.getAsJsonArray("pages");
        JsonArray posted = item.has("updated_pages") && item.get("updated_pages").isJsonArray() ? item.getAsJsonArray("updated_pages") : new JsonArray();
        for (JsonElement e : posted) {
            String uuid = Json.str(e.getAsJsonObject(), "uuid");
            boolean ofMaterial = false;
            for (JsonElement p : own) {
                ofMaterial |= Json.str(p.getAsJsonObject(), "uuid").equals(uuid);
            }
            if (!ofMaterial) {
                continue;
            }
            JsonObject page = pages.getAsJsonObject(uuid);
            if (page == null) {
                page = new JsonObject();
                page.addProperty("uuid", uuid);
                page.add("longread_id", material.get("id"));
                page.addProperty("percent", 0);
                page.addProperty("updated_at", 0);
                pages.add(uuid, page);
            }
            int percent = Math.max(0, Math.min(100, Json.integer(e.getAsJsonObject(), "percent", 0)));
            if (percent > Json.integer(page, "percent", 0)) {
                page.addProperty("percent", percent);
                touch(page);
            }
        }
        int sum = 0;
        JsonArray updatedPages = new JsonArray();
        for (JsonElement p : own) {
            JsonObject page = pages.getAsJsonObject(Json.str(p.getAsJsonObject(), "uuid"));
            if (page != null) {
                sum += Json.integer(page, "percent", 0);
                JsonObject dto = new JsonObject();
                dto.add("uuid", page.get("uuid"));
                dto.add("percent", page.get("percent"));
                dto.add("updated_at", page.get("updated_at"));
                updatedPages.add(dto);
            }
        }
        int percent = own.size() == 0 ? 0 : sum / own.size();
        statistic.add("updated_pages", updatedPages);
        statistic.addProperty("percent", percent);
        statistic.addProperty("duration", Math.max(longValue(statistic, "duration"), longValue(item, "duration")));
        statistic.addProperty("attempt", Math.max(1, Json.integer(statistic, "attempt", 0)));
        statistic.addProperty("status", percent >= 100 ? "completed" : percent > 0 ? "in_progress" : Json.str(statistic, "status"));
    }

    /**
     * A SCORM package: the posted state is kept (served by materials/scorm/list) and its current
     * SCO's status and score give the statistic's; once completed it stays so.
     */
    private void saveScorm(JsonObject state, JsonObject material, JsonObject statistic, JsonObject item, long start) {
        String data = Json.str(item, "data");
        boolean completed = "completed".equals(Json.str(statistic, "status"));
        int percent = Json.integer(statistic, "percent", 0);
        if (data != null && !data.isEmpty()) {
            JsonObject sco = currentSco(data);
            String lesson = Json.str(sco, "cmi.core.lesson_status");
            String success = Json.str(sco, "cmi.success_status");
            int score = number(sco, "cmi.score.raw", "cmi.core.score.raw");
            int max = number(sco, "cmi.score.max", "cmi.core.score.max");
            boolean done = "completed".equals(lesson) || "passed".equals(lesson) || "passed".equals(success)
                    || ("unknown".equals(success) && "completed".equals(Json.str(sco, "cmi.completion_status")))
                    || (max > 0 && score == max);
            completed |= done;
            percent = Math.max(percent, max > 0 ? score * 100 / max : done ? 100 : 0);
            statistic.addProperty("data", data);
            JsonObject stored = new JsonObject();
            stored.add("id", material.get("id"));
            stored.addProperty("data", data);
            // Stamped with the statistic's new time once it is saved.
            stored.addProperty("updated_at", 0);
            state.getAsJsonObject("scorm").add(material.get("id").getAsString(), stored);
        }
        statistic.addProperty("percent", percent);
        statistic.addProperty("points", completed && Json.integer(material, "is_rating", 0) == 1 ? Json.integer(material, "scores", 0) : 0);
        statistic.addProperty("attempt", Math.max(1, Json.integer(statistic, "attempt", 0)));
        statistic.addProperty("status", completed ? "completed" : data != null || start > 0 ? "in_progress" : Json.str(statistic, "status"));
    }

    /** The data of the current SCO of a SCORM state {currentSco, scos: {name: {data: {...}}}}, or {}. */
    private static JsonObject currentSco(String data) {
        try {
            JsonObject scorm = JsonParser.parseString(data).getAsJsonObject();
            String current = Json.str(scorm, "currentSco");
            JsonObject sco = current == null || !scorm.has("scos") ? null : scorm.getAsJsonObject("scos").getAsJsonObject(current);
            return sco != null && sco.has("data") ? sco.getAsJsonObject("data") : new JsonObject();
        } catch (RuntimeException notScorm) {
            return new JsonObject();
        }
    }

    private static int number(JsonObject o, String key, String alternate) {
        String value = o.has(key) ? Json.str(o, key) : Json.str(o, alternate);
        try {
            return value == null ? 0 : (int) Double.parseDouble(value);
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }

    private static JsonObject emptyStatistic(JsonObject material) {
        JsonObject statistic = new JsonObject();
        statistic.add("id", material.get("id"));
        statistic.addProperty("updated_at", 0);
        statistic.add("type", material.get("type"));
        statistic.addProperty("percent", 0);
        statistic.addProperty("status", "appointed");
        statistic.addProperty("points", 0);
        statistic.add("max_points", material.get("max_points"));
        statistic.addProperty("attempt", 0);
        statistic.addProperty("start_time", 0);
        statistic.addProperty("end_time", 0);
        statistic.addProperty("viewed_time", 0);
        statistic.add("data", null);
        statistic.addProperty("duration", 0);
        statistic.addProperty("is_checked", 0);
        statistic.add("interactions", new JsonArray());
        statistic.add("user_results", new JsonArray());
        statistic.add("updated_pages", new JsonArray());
        return statistic;
    }

    /** The option ids a posted answer chose: a list of ids, or an {id: 1/0} map. */
    private static Set<Integer> chosen(JsonElement userAnswers) {
        Set<Integer> chosen = new HashSet<>();
        if (userAnswers != null && userAnswers.isJsonArray()) {
            for (JsonElement id : userAnswers.getAsJsonArray()) {
                chosen.add(id.isJsonObject() ? Json.integer(id.getAsJsonObject(), "id", 0) : id.getAsInt());
            }
        } else if (userAnswers != null && userAnswers.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : userAnswers.getAsJsonObject().entrySet()) {
                if (entry.getValue().getAsInt() == 1) {
                    chosen.add(Integer.parseInt(entry.getKey()));
                }
            }
        }
        return chosen;
    }

    // ---- feedback ----

    /**
     * POST learning-programs/feedback {"feedback_list": [{module_id, learning_program_id, user_id,
     * mark, comment}]}: the caller's mark (1 to 5) and comment per program, replacing an earlier
     * one; nothing is kept when any entry is invalid.
     */
    private int saveFeedback(int userId, JsonObject body) {
        JsonArray list = body.has("feedback_list") && body.get("feedback_list").isJsonArray() ? body.getAsJsonArray("feedback_list") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject program = program(Json.integer(entry, "learning_program_id", 0));
            int mark = Json.integer(entry, "mark", 0);
            if (Json.integer(program, "is_feedback_available", 0) != 1) {
                throw new ApiError(1007, "Feedback is not available for learning program " + program.get("id"));
            }
            if (mark < 1 || mark > 5) {
                throw new ApiError(1007, "Invalid mark");
            }
        }
        for (JsonElement e : list) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject program = program(Json.integer(entry, "learning_program_id", 0));
            int programId = program.get("id").getAsInt();
            String comment = Json.integer(program, "is_feedback_comment_available", 0) == 1 ? Json.str(entry, "comment") : null;
            JsonObject feedback = ownFeedback(userId, programId);
            long now = tick();
            if (feedback == null) {
                feedback = new JsonObject();
                feedback.addProperty("id", store.nextId("learning_program_feedback"));
                feedback.addProperty("learning_program_id", programId);
                feedback.addProperty("user_id", userId);
                feedback.addProperty("status", "active");
                feedback.addProperty("created_at", now);
                store.list("learning_program_feedback").add(feedback);
            }
            feedback.add("mark", entry.get("mark"));
            feedback.addProperty("comment", comment == null || comment.isBlank() ? null : comment);
            feedback.addProperty("updated_at", now);
        }
        return 1;
    }

    /**
     * GET learning-programs/{id}/feedback?page: the program's feedback, newest first (only the
     * caller's own when the program does not show other users' feedback), with the figures over
     * all of it.
     */
    private JsonObject feedbackList(int userId, JsonObject program, Request r) {
        int programId = program.get("id").getAsInt();
        boolean others = Json.integer(program, "is_another_user_feedback_available", 0) == 1;
        List<JsonObject> all = feedbackOf(programId);
        List<JsonObject> shown = new ArrayList<>();
        int sum = 0;
        int[] allocation = new int[5];
        for (JsonObject feedback : all) {
            int mark = Json.integer(feedback, "mark", 0);
            sum += mark;
            if (mark >= 1 && mark <= 5) {
                allocation[mark - 1]++;
            }
            if (others || Json.integer(feedback, "user_id", 0) == userId) {
                shown.add(feedback);
            }
        }
        shown.sort((a, b) -> Long.compare(b.get("updated_at").getAsLong(), a.get("updated_at").getAsLong()));
        JsonArray list = new JsonArray();
        shown.forEach(feedback -> list.add(feedback(feedback)));
        JsonArray marks = new JsonArray();
        for (int mark = 1; mark <= 5; mark++) {
            JsonObject bucket = new JsonObject();
            bucket.addProperty("mark", mark);
            bucket.addProperty("count", allocation[mark - 1]);
            marks.add(bucket);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("count", all.size());
        meta.addProperty("average", all.isEmpty() ? 0f : (float) sum / all.size());
        meta.addProperty("user_has_feedback", ownFeedback(userId, programId) == null ? 0 : 1);
        meta.add("allocation", marks);
        JsonObject result = paged("feedback_list", list, r, 1);
        result.add("feedback_meta", meta);
        return result;
    }

    /**
     * A FeedbackDto: the stored record with the author's name and avatar (the name kept on the record
     * when the author is no longer a user); a hidden comment is left out.
     */
    private JsonObject feedback(JsonObject feedback) {
        JsonObject dto = feedback.deepCopy();
        JsonObject user = store.user(Json.integer(feedback, "user_id", 0));
        String name = user == null ? Json.str(feedback, "user_name") : (Json.str(user, "first_name") + " " + Json.str(user, "last_name")).trim();
        dto.addProperty("user_name", name == null ? "" : name.isEmpty() && user != null ? Json.str(user, "login") : name);
        JsonElement avatar = user == null ? null : user.get("avatar");
        dto.add("image", avatar != null && avatar.isJsonObject() ? avatar.deepCopy() : new JsonObject());
        if (!"active".equals(Json.str(feedback, "status"))) {
            dto.add("comment", null);
        }
        return dto;
    }

    private List<JsonObject> feedbackOf(int programId) {
        List<JsonObject> feedback = new ArrayList<>();
        for (JsonElement e : store.list("learning_program_feedback")) {
            if (Json.integer(e.getAsJsonObject(), "learning_program_id", 0) == programId) {
                feedback.add(e.getAsJsonObject());
            }
        }
        return feedback;
    }

    private JsonObject ownFeedback(int userId, int programId) {
        for (JsonObject feedback : feedbackOf(programId)) {
            if (Json.integer(feedback, "user_id", 0) == userId) {
                return feedback;
            }
        }
        return null;
    }

    // ---- files ----

    /** GET learning-programs/files/{name}: a file of learning_program_files, made from its description. */
    private Response file(String name) throws IOException {
        JsonObject spec = store.object("learning_program_files").getAsJsonObject(name);
        if (spec == null) {
            return Response.json(404, Json.error(404, "No such file: " + name, null));
        }
        byte[] bytes = bytes(spec);
        String type = Json.str(spec, "content_type");
        Response response = new Response(200, type == null ? "application/octet-stream" : type, " ".repeat(bytes.length));
        System.arraycopy(bytes, 0, response.body, 0, bytes.length);
        return response;
    }

    /** Sets the size of every file record ({url, size}) in dto that points to a served file; returns dto. */
    private JsonObject withSizes(JsonObject dto) throws IOException {
        String url = Json.str(dto, "url");
        if (url != null && url.startsWith(FILES_URL)) {
            String name = url.substring(FILES_URL.length());
            JsonObject spec = store.object("learning_program_files").getAsJsonObject(name);
            if (spec != null) {
                if (!sizes.containsKey(name)) {
                    sizes.put(name, bytes(spec).length);
                }
                dto.addProperty("size", sizes.get(name));
            }
        }
        for (Map.Entry<String, JsonElement> entry : dto.entrySet()) {
            if (entry.getValue().isJsonObject()) {
                withSizes(entry.getValue().getAsJsonObject());
            } else if (entry.getValue().isJsonArray()) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        withSizes(item.getAsJsonObject());
                    }
                }
            }
        }
        return dto;
    }

    /**
     * The bytes of a file: "text" as it is; "pdf" a one-page PDF of its {title, lines}; "png" a
     * picture of one colour {width, height, color}; "wav" a quiet tone {seconds, rate}, the playable
     * track that stands in for a video; "zip" an archive of its name-to-text entries.
     */
    private static byte[] bytes(JsonObject spec) throws IOException {
        if (spec.has("pdf")) {
            return pdf(spec.getAsJsonObject("pdf"));
        }
        if (spec.has("png")) {
            JsonObject png = spec.getAsJsonObject("png");
            BufferedImage image = new BufferedImage(Json.integer(png, "width", 1), Json.integer(png, "height", 1), BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(Json.str(png, "color")).getRGB();
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (spec.has("wav")) {
            JsonObject wav = spec.getAsJsonObject("wav");
            int rate = Json.integer(wav, "rate", 8000);
            int samples = rate * Json.integer(wav, "seconds", 1);
            ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
            out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
            le(out, 36 + samples, 4);
            out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
            le(out, 16, 4);
            le(out, 1, 2);      // PCM
            le(out, 1, 2);      // mono
            le(out, rate, 4);
            le(out, rate, 4);   // bytes per second
            le(out, 1, 2);      // block align
            le(out, 8, 2);      // bits per sample
            out.write("data".getBytes(StandardCharsets.US_ASCII));
            le(out, samples, 4);
            for (int i = 0; i < samples; i++) {
                out.write(128 + (int) Math.round(16 * Math.sin(2 * Math.PI * 440 * i / rate)));
            }
            return out.toByteArray();
        }
        if (spec.has("zip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (String entry : spec.getAsJsonObject("zip").keySet()) {
                    ZipEntry zipEntry = new ZipEntry(entry);
                    // A fixed time keeps the archive the same from call to call.
                    zipEntry.setTime(ZIP_TIME);
                    zip.putNextEntry(zipEntry);
                    zip.write(Json.str(spec.getAsJsonObject("zip"), entry).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return out.toByteArray();
        }
        String text = Json.str(spec, "text");
        return (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    /** A one-page PDF showing "title" and its "lines" below it. */
    private static byte[] pdf(JsonObject spec) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 40 760 Td (").append(pdfText(Json.str(spec, "title"))).append(") Tj");
        if (spec.has("lines")) {
            text.append(" /F1 11 Tf");
            for (JsonElement line : spec.getAsJsonArray("lines")) {
                text.append(" 0 -22 Td (").append(pdfText(line.getAsString())).append(") Tj");
            }
        }
        String content = text.append(" ET").toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Text for a PDF string: Latin-1, with the delimiters escaped. */
    private static String pdfText(String value) {
        StringBuilder out = new StringBuilder();
        for (char c : (value == null ? "" : value).toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                out.append('\\');
            }
            out.append(c < 256 ? c : '?');
        }
        return out.toString();
    }

    // ---- helpers ----

    /**
     * The user's learning-programs state, made on first use from the user's entry in
     * learning_program_user_statistics.
     */
    private JsonObject state(int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("learning_programs")) {
            JsonObject state = new JsonObject();
            JsonObject materials = new JsonObject();
            JsonArray cleared = new JsonArray();
            for (JsonElement e : store.list("learning_program_user_statistics")) {
                JsonObject seeded = e.getAsJsonObject();
                if (Json.integer(seeded, "user_id", 0) == userId) {
                    for (JsonElement m : seeded.getAsJsonArray("materials")) {
                        materials.add(m.getAsJsonObject().get("id").getAsString(), m.deepCopy());
                    }
                    cleared = seeded.getAsJsonArray("cleared_is_new").deepCopy();
                }
            }
            state.add("materials", materials);
            state.add("cleared_is_new", cleared);
            state.add("program_touched", new JsonObject());
            state.add("pages", new JsonObject());
            state.add("scorm", new JsonObject());
            data.add("learning_programs", state);
        }
        return data.getAsJsonObject("learning_programs");
    }

    /** {"<key>": the items of the page, "meta": {"pagination": ...}}; pages count from firstPage. */
    private static JsonObject paged(String key, JsonArray items, Request r, int firstPage) {
        int page = r.queryInt("page", firstPage);
        int from = Math.max(page - firstPage, 0) * Json.PER_PAGE;
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + Json.PER_PAGE); i++) {
            slice.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.add(key, slice);
        result.add("meta", meta(page, items.size()));
        return result;
    }

    private static JsonObject meta(int page, int total) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("pages_count", (total + Json.PER_PAGE - 1) / Json.PER_PAGE);
        pagination.addProperty("per_page", Json.PER_PAGE);
        pagination.addProperty("total_count", total);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        return meta;
    }

    private static JsonObject updatedAt(int id, long updatedAt) {
        JsonObject dto = new JsonObject();
        dto.addProperty("id", id);
        dto.addProperty("updated_at", updatedAt);
        return dto;
    }

    /** The time of a change: now in seconds, but always later than every time given before. */
    private long tick() {
        clock = Math.max(System.currentTimeMillis() / 1000, clock + 1);
        return clock;
    }

    /** Moves an object's updated_at on to the time of this change and returns it. */
    private long touch(JsonObject o) {
        long updatedAt = tick();
        o.addProperty("updated_at", updatedAt);
        return updatedAt;
    }

    /** Moves the time under key of a map of times on to the time of this change. */
    private void touch(JsonObject times, String key) {
        times.addProperty(key, tick());
    }

    private static long longValue(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException notANumber) {
            return 0;
        }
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

    /** The ids of the array under key of body (empty when there is none). */
    private static Set<Integer> ids(JsonObject body, String key) {
        return ids(body.get(key));
    }

    private static Set<Integer> ids(JsonElement array) {
        Set<Integer> ids = new LinkedHashSet<>();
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
