package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tasks module: the tasks of the seed ("tasks", each with its fields) shown to the users of the
 * groups they are assigned to, the answers users send ("task_answers", seeded with a few), and the
 * files uploaded for file and image fields ("task_uploads", by token, served under file/).
 * <p>
 * A user's own state lives in {@code userData(id).tasks}: the ids of the tasks whose "new" flag was
 * cleared and the favourite task ids. An answer's "has_status_changed" stays set until the user
 * clears it. Answer limits ("day", "week", "month") count the user's answers since the start of the
 * current period in the server's time zone (UTC+3, as the app assumes); a task without a limit type
 * counts all of them.
 */
final class TasksEndpoints {
    static final String FILES_PATH = "file/";
    private static final ZoneOffset SERVER_ZONE = ZoneOffset.ofHours(3);
    /** Task fields the server keeps to itself. */
    private static final Set<String> PRIVATE_TASK_FIELDS = Set.of("group_ids", "fields");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,15}$");
    private static final int MAX_TEXT = 1000;

    private final Store store;

    TasksEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        // literal paths first: "tasks/answers" would otherwise be read as the task "answers"
        router.get("tasks/answers", r -> answers(r.user(), r.queryInt("page", 1)));
        router.get("tasks/answers/{answer_id}", r -> answerDetails(r.user(), r.paramInt("answer_id")));
        router.post("tasks/answers/statuses/clear-is-new", r -> clearChangedStatuses(r.userId(), r.body()));
        router.post("tasks/clear-is-new", r -> clearIsNew(r.user(), r.body()));
        router.get("tasks", r -> tasks(r.user(), r.queryInt("page", 1)));
        router.get("tasks/{id}", r -> {
            JsonObject result = new JsonObject();
            result.add("task", taskDto(r.user(), assignedTask(r.user(), r.paramInt("id")), true));
            return result;
        });
        router.post("tasks/{task_id}/answers/{field_id}/validate", r -> validate(r.user(), r.paramInt("task_id"), r.paramInt("field_id"), r.body()));
        router.post("tasks/{task_id}/answers", r -> sendAnswers(r.user(), r.paramInt("task_id"), r.body()));
        router.post("file/upload", this::upload);
        router.get("file/{name}", r -> file(r.param("name")));
        router.get("time", r -> {
            r.user();
            JsonObject result = new JsonObject();
            result.addProperty("timestamp", now());
            return result;
        });
    }

    /** GET tasks: a page of the tasks assigned to the user, without their fields. */
    private JsonObject tasks(JsonObject user, int page) {
        JsonArray assigned = new JsonArray();
        boolean hasNew = false;
        for (JsonElement element : store.list("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (isAssigned(user, task)) {
                JsonObject dto = taskDto(user, task, false);
                hasNew |= dto.get("is_new").getAsInt() == 1;
                assigned.add(dto);
            }
        }
        JsonObject meta = Json.meta(page, assigned.size());
        meta.addProperty("has_new", hasNew ? 1 : 0);
        JsonObject result = new JsonObject();
        result.add("tasks", Json.page(assigned, page));
        result.add("meta", meta);
        return result;
    }

    /** POST tasks/clear-is-new {"tasks": [ids]}: those tasks are no longer new to the user. */
    private int clearIsNew(JsonObject user, JsonObject body) {
        JsonObject state = state(store, user.get("id").getAsInt());
        for (int id : ids(body, "tasks")) {
            if (store.byId("tasks", id) == null) {
                throw new ApiError(19001, "Task " + id + " is not available");
            }
            add(state, "seen", id);
        }
        return 1;
    }

    /** POST tasks/{task_id}/answers/{field_id}/validate {value, comment}: 1 when the value would be taken. */
    private int validate(JsonObject user, int taskId, int fieldId, JsonObject body) {
        JsonObject task = assignedTask(user, taskId);
        if (isLimitReached(user, task)) {
            throw new ApiError(19009, "The answer limit of the task is reached");
        }
        JsonObject field = field(task, fieldId);
        if (field == null) {
            throw new ApiError(19002, "Field " + fieldId + " is not available");
        }
        String value = Json.str(body, "value");
        String problem = value == null || value.isEmpty()
                ? (Json.integer(field, "is_required", 0) == 1 ? "The field is required" : null)
                : valueProblem(field, value);
        if (problem != null) {
            throw new ApiError(1007, problem, fieldLog(List.of(fieldId), problem));
        }
        return 1;
    }

    /**
     * POST tasks/{task_id}/answers {start_time, start_geolocation, send_geolocation, answers: [{id,
     * value, option_ids, comment, file_size, time, geolocation}]}: checks every answer against its
     * field, stores the answer (a file field's value is the token of an upload, stored as the
     * upload's address and size) and answers with the task as it now stands for the user.
     */
    private JsonObject sendAnswers(JsonObject user, int taskId, JsonObject body) {
        int userId = user.get("id").getAsInt();
        JsonObject task = assignedTask(user, taskId);
        if (isLimitReached(user, task)) {
            throw new ApiError(19009, "The answer limit of the task is reached");
        }
        Map<Integer, JsonObject> posted = new LinkedHashMap<>();
        for (JsonElement element : array(body, "answers")) {
            JsonObject answer = element.isJsonObject() ? element.getAsJsonObject() : null;
            int id = Json.integer(answer, "id", Integer.MIN_VALUE);
            if (id == Integer.MIN_VALUE) {
                throw new ApiError(1007, "Invalid answers");
            }
            posted.put(id, answer);
        }
        List<Integer> unknown = new ArrayList<>();
        for (int id : posted.keySet()) {
            if (field(task, id) == null) {
                unknown.add(id);
            }
        }
        if (!unknown.isEmpty()) {
            throw new ApiError(19002, "Some fields are not available", fieldLog(unknown, "The field is not available"));
        }

        JsonArray stored = new JsonArray();
        List<Integer> invalid = new ArrayList<>();
        List<Integer> badFiles = new ArrayList<>();
        for (JsonElement element : task.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            int fieldId = field.get("id").getAsInt();
            String type = Json.str(field, "type");
            if ("description".equals(type)) {
                continue;
            }
            JsonObject answer = posted.get(fieldId);
            String value = answer == null ? null : Json.str(answer, "value");
            List<Integer> optionIds = answer == null ? List.of() : intList(answer, "option_ids");
            boolean empty = (value == null || value.isEmpty()) && optionIds.isEmpty();
            if (empty) {
                if (Json.integer(field, "is_required", 0) == 1) {
                    invalid.add(fieldId);
                }
                continue;
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", fieldId);
            if ("file".equals(type) || "image".equals(type)) {
                JsonObject upload = value == null ? null : store.object("task_uploads").getAsJsonObject(value);
                if (upload == null || Json.integer(upload, "user_id", 0) != userId) {
                    badFiles.add(fieldId);
                    continue;
                }
                record.addProperty("value", Json.str(upload, "url"));
                record.addProperty("file_size", upload.get("size").getAsLong());
                record.addProperty("token", value);
            } else if (optionIds.isEmpty()) {
                if (valueProblem(field, value) != null) {
                    invalid.add(fieldId);
                    continue;
                }
                record.addProperty("value", value);
            }
            if (!optionIds.isEmpty()) {
                if (!optionsFit(field, optionIds)) {
                    invalid.add(fieldId);
                    continue;
                }
                JsonArray ids = new JsonArray();
                optionIds.forEach(ids::add);
                record.add("option_ids", ids);
            }
            String comment = Json.str(answer, "comment");
            if (Json.integer(field, "is_comment_allowed", 0) == 1 && comment != null && !comment.isEmpty()) {
                if (comment.length() > MAX_TEXT) {
                    invalid.add(fieldId);
                    continue;
                }
                record.addProperty("comment", comment);
            }
            copy(answer, record, "time");
            copy(answer, record, "geolocation");
            stored.add(record);
        }
        if (!badFiles.isEmpty()) {
            throw new ApiError(2012, "The file was not uploaded", fieldLog(badFiles, "The file was not uploaded"));
        }
        if (!invalid.isEmpty()) {
            throw new ApiError(1007, "Some answers are not valid", fieldLog(invalid, "The answer is not valid"));
        }
        if (Json.integer(task, "is_required_sending_geolocation", 0) == 1
                && (Json.integer(task, "is_geolocation_when_starting", 0) == 1 && !hasLocation(body, "start_geolocation")
                || Json.integer(task, "is_geolocation_when_sending", 0) == 1 && !hasLocation(body, "send_geolocation"))) {
            throw new ApiError(1007, "The task needs your location");
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("id", store.nextId("task_answers"));
        answer.addProperty("user_id", userId);
        answer.addProperty("task_id", taskId);
        answer.addProperty("status", Json.integer(task, "is_check_required", 0) == 1 ? "checking" : "completed");
        answer.addProperty("created_at", now());
        answer.add("comment", JsonNull.INSTANCE);
        answer.addProperty("has_status_changed", 0);
        copy(body, answer, "start_time");
        copy(body, answer, "start_geolocation");
        copy(body, answer, "send_geolocation");
        answer.add("fields", stored);
        store.list("task_answers").add(answer);
        for (JsonElement element : stored) {
            JsonElement token = element.getAsJsonObject().remove("token");
            if (token != null) {
                store.object("task_uploads").getAsJsonObject(token.getAsString()).addProperty("answer_id", answer.get("id").getAsInt());
            }
        }

        JsonObject result = new JsonObject();
        result.add("task", taskDto(user, task, true));
        return result;
    }

    /**
     * POST file/upload, multipart: "file" (the bytes; the file name is the extension the app keeps)
     * and "owner_id" (the uploading user). Stores the bytes under a fresh token and answers with the
     * token and the file's address.
     */
    private JsonObject upload(Request request) {
        int userId = request.userId();
        Map<String, Part> parts = multipart(request);
        Part owner = parts.get("owner_id");
        if (owner != null && !String.valueOf(userId).equals(new String(owner.bytes, StandardCharsets.UTF_8).trim())) {
            throw new ApiError(2013, "The file can only be uploaded for yourself");
        }
        Part file = parts.get("file");
        if (file == null || file.bytes.length == 0) {
            throw new ApiError(2012, "No file was sent");
        }
        String extension = file.fileName == null ? "" : file.fileName.substring(Math.max(file.fileName.lastIndexOf('.'), 0));
        if (!extension.matches("(\\.[A-Za-z0-9]{1,8})?")) {
            extension = "";
        }
        String token = store.randomToken();
        String url = "http://127.0.0.1:" + StubServer.PORT + StubServer.PREFIX + FILES_PATH + token + extension;
        JsonObject upload = new JsonObject();
        upload.addProperty("user_id", userId);
        upload.addProperty("name", token + extension);
        upload.addProperty("content_type", file.contentType == null ? "application/octet-stream" : file.contentType);
        upload.addProperty("size", file.bytes.length);
        upload.addProperty("url", url);
        upload.addProperty("data", Base64.getEncoder().encodeToString(file.bytes));
        store.object("task_uploads").add(token, upload);

        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("url", url);
        return result;
    }

    /** GET file/{name}: the bytes of an upload, by its token and extension. */
    private Response file(String name) {
        int dot = name.indexOf('.');
        JsonObject upload = store.object("task_uploads").getAsJsonObject(dot < 0 ? name : name.substring(0, dot));
        if (upload == null || !name.equals(Json.str(upload, "name"))) {
            return Response.json(404, Json.error(404, "No such file: " + name, null));
        }
        byte[] bytes = Base64.getDecoder().decode(Json.str(upload, "data"));
        // Response takes text, so its body array is filled afterwards
        Response response = new Response(200, Json.str(upload, "content_type"), " ".repeat(bytes.length));
        System.arraycopy(bytes, 0, response.body, 0, bytes.length);
        return response;
    }

    /** GET tasks/answers: a page of the user's answers, newest first. */
    private JsonObject answers(JsonObject user, int page) {
        int userId = user.get("id").getAsInt();
        List<JsonObject> own = answersOf(userId, null);
        own.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        JsonArray items = new JsonArray();
        boolean changed = false;
        for (JsonObject answer : own) {
            JsonObject task = store.byId("tasks", answer.get("task_id").getAsInt());
            JsonObject dto = new JsonObject();
            dto.addProperty("id", answer.get("id").getAsInt());
            dto.addProperty("status", Json.str(answer, "status"));
            dto.addProperty("created_at", answer.get("created_at").getAsLong());
            String comment = Json.str(answer, "comment");
            dto.addProperty("has_comment", comment != null && !comment.isEmpty() ? 1 : 0);
            dto.addProperty("has_status_changed", Json.integer(answer, "has_status_changed", 0));
            changed |= Json.integer(answer, "has_status_changed", 0) == 1;
            JsonObject taskBean = new JsonObject();
            taskBean.addProperty("id", task.get("id").getAsInt());
            taskBean.addProperty("name", Json.str(task, "name"));
            dto.add("task", taskBean);
            items.add(dto);
        }
        JsonObject meta = Json.meta(page, items.size());
        meta.addProperty("has_changed_statuses", changed ? 1 : 0);
        JsonObject result = new JsonObject();
        result.add("answers", Json.page(items, page));
        result.add("meta", meta);
        return result;
    }

    /** GET tasks/answers/{answer_id}: one of the user's answers with its task and answered fields. */
    private JsonObject answerDetails(JsonObject user, int answerId) {
        JsonObject answer = store.byId("task_answers", answerId);
        if (answer == null || Json.integer(answer, "user_id", 0) != user.get("id").getAsInt()) {
            throw new ApiError(1007, "No such answer: " + answerId);
        }
        JsonObject task = store.byId("tasks", answer.get("task_id").getAsInt());
        Map<Integer, JsonObject> byField = new LinkedHashMap<>();
        for (JsonElement element : answer.getAsJsonArray("fields")) {
            byField.put(element.getAsJsonObject().get("id").getAsInt(), element.getAsJsonObject());
        }
        JsonArray fields = new JsonArray();
        for (JsonElement element : task.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            JsonObject given = byField.get(field.get("id").getAsInt());
            if (given == null) {
                continue;
            }
            JsonObject dto = new JsonObject();
            dto.addProperty("id", field.get("id").getAsInt());
            dto.addProperty("type", Json.str(field, "type"));
            dto.addProperty("name", Json.str(field, "name"));
            dto.add("value", orNull(given, "value"));
            dto.add("file_size", orNull(given, "file_size"));
            dto.add("options", orNull(field, "options"));
            dto.add("option_ids", orNull(given, "option_ids"));
            dto.add("is_multiple_choice_allowed", orNull(field, "is_multiple_choice_allowed"));
            dto.add("comment", orNull(given, "comment"));
            fields.add(dto);
        }
        JsonObject details = new JsonObject();
        details.addProperty("id", answerId);
        details.addProperty("status", Json.str(answer, "status"));
        details.addProperty("created_at", answer.get("created_at").getAsLong());
        details.add("comment", orNull(answer, "comment"));
        details.add("task", taskDto(user, task, true));
        details.add("fields", fields);
        JsonObject result = new JsonObject();
        result.add("answer", details);
        return result;
    }

    /** POST tasks/answers/statuses/clear-is-new {"task_answers": [ids]}: the user has seen their new statuses. */
    private int clearChangedStatuses(int userId, JsonObject body) {
        for (int id : ids(body, "task_answers")) {
            JsonObject answer = store.byId("task_answers", id);
            if (answer == null || Json.integer(answer, "user_id", 0) != userId) {
                throw new ApiError(1007, "No such answer: " + id);
            }
            answer.addProperty("has_status_changed", 0);
        }
        return 1;
    }

    /** How many tasks assigned to the user are new to them (the "tasks" counter of is-new). */
    static int newTasksCount(Store store, int userId) {
        JsonObject user = store.user(userId);
        JsonObject state = state(store, userId);
        int count = 0;
        for (JsonElement element : store.list("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (isAssigned(store, user, task) && !contains(state, "seen", task.get("id").getAsInt())) {
                count++;
            }
        }
        return count;
    }

    /** How many of the user's answers changed status unseen (the "task_answer_statuses" counter of is-new). */
    static int changedStatusesCount(Store store, int userId) {
        int count = 0;
        for (JsonElement element : store.list("task_answers")) {
            JsonObject answer = element.getAsJsonObject();
            if (Json.integer(answer, "user_id", 0) == userId && Json.integer(answer, "has_status_changed", 0) == 1) {
                count++;
            }
        }
        return count;
    }

    /** Marks or unmarks a task as the user's favourite (the app's favourites type "task"). */
    static void setFavorite(Store store, int userId, int taskId, boolean favorite) {
        JsonObject state = state(store, userId);
        if (favorite) {
            add(state, "favorites", taskId);
        } else {
            JsonArray ids = state.getAsJsonArray("favorites");
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (ids.get(i).getAsInt() == taskId) {
                    ids.remove(i);
                }
            }
        }
    }

    /** A TaskDto: the seed task with the user's flags and counts, with its fields when asked. */
    private JsonObject taskDto(JsonObject user, JsonObject task, boolean withFields) {
        int userId = user.get("id").getAsInt();
        int id = task.get("id").getAsInt();
        JsonObject state = state(store, userId);
        JsonObject dto = new JsonObject();
        for (String key : task.keySet()) {
            if (!PRIVATE_TASK_FIELDS.contains(key)) {
                dto.add(key, task.get(key).deepCopy());
            }
        }
        int count = answersInPeriod(userId, task);
        dto.addProperty("is_new", contains(state, "seen", id) ? 0 : 1);
        dto.addProperty("is_favorite", contains(state, "favorites", id) ? 1 : 0);
        dto.addProperty("answers_count", count);
        dto.addProperty("is_answers_limit_reached", isLimitReached(user, task) ? 1 : 0);
        if (withFields) {
            dto.add("fields", task.getAsJsonArray("fields").deepCopy());
        }
        return dto;
    }

    private boolean isLimitReached(JsonObject user, JsonObject task) {
        int limit = Json.integer(task, "answers_limit", 0);
        return limit > 0 && answersInPeriod(user.get("id").getAsInt(), task) >= limit;
    }

    /** The user's answers to the task since the start of the task's limit period (all without one). */
    private int answersInPeriod(int userId, JsonObject task) {
        Long since = periodStart(Json.str(task, "answers_limit_type"));
        int count = 0;
        for (JsonObject answer : answersOf(userId, task.get("id").getAsInt())) {
            if (since == null || answer.get("created_at").getAsLong() >= since) {
                count++;
            }
        }
        return count;
    }

    /** The start (Unix seconds) of the current day, week (from Monday) or month, or null for no period. */
    private static Long periodStart(String limitType) {
        ZonedDateTime today = Instant.ofEpochSecond(now()).atZone(SERVER_ZONE).toLocalDate().atStartOfDay(SERVER_ZONE);
        if ("day".equals(limitType)) {
            return today.toEpochSecond();
        } else if ("week".equals(limitType)) {
            return today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toEpochSecond();
        } else if ("month".equals(limitType)) {
            return today.withDayOfMonth(1).toEpochSecond();
        }
        return null;
    }

    private List<JsonObject> answersOf(int userId, Integer taskId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : store.list("task_answers")) {
            JsonObject answer = element.getAsJsonObject();
            if (Json.integer(answer, "user_id", 0) == userId
                    && (taskId == null || Json.integer(answer, "task_id", 0) == taskId)) {
                result.add(answer);
            }
        }
        return result;
    }

    /** The task, when it exists and is assigned to the user; otherwise error 19001. */
    private JsonObject assignedTask(JsonObject user, int taskId) {
        JsonObject task = store.byId("tasks", taskId);
        if (task == null || !isAssigned(user, task)) {
            throw new ApiError(19001, "Task " + taskId + " is not available");
        }
        return task;
    }

    private boolean isAssigned(JsonObject user, JsonObject task) {
        return isAssigned(store, user, task);
    }

    /** A task without groups is everyone's; otherwise one of the user's groups or their parents must be among them. */
    private static boolean isAssigned(Store store, JsonObject user, JsonObject task) {
        JsonArray groupIds = task.has("group_ids") && task.get("group_ids").isJsonArray() ? task.getAsJsonArray("group_ids") : new JsonArray();
        if (groupIds.isEmpty()) {
            return true;
        }
        Set<Integer> wanted = new HashSet<>();
        groupIds.forEach(id -> wanted.add(id.getAsInt()));
        if (user == null || !user.has("group_ids")) {
            return false;
        }
        for (JsonElement own : user.getAsJsonArray("group_ids")) {
            JsonObject group = store.byId("groups", own.getAsInt());
            int groupId = own.getAsInt();
            while (true) {
                if (wanted.contains(groupId)) {
                    return true;
                }
                int parent = Json.integer(group, "parent_id", 0);
                if (group == null || parent == 0) {
                    break;
                }
                groupId = parent;
                group = store.byId("groups", parent);
            }
        }
        return false;
    }

    private static JsonObject field(JsonObject task, int fieldId) {
        for (JsonElement element : task.getAsJsonArray("fields")) {
            if (element.getAsJsonObject().get("id").getAsInt() == fieldId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Why a typed value does not fit its field, or null when it does. */
    private static String valueProblem(JsonObject field, String value) {
        if (value.length() > MAX_TEXT) {
            return "The answer is longer than " + MAX_TEXT + " characters";
        }
        String type = Json.str(field, "type");
        if ("number".equals(type)) {
            try {
                Double.parseDouble(value.trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                return "Enter a number";
            }
        } else if ("email".equals(type)) {
            if (!EMAIL.matcher(value.trim()).matches()) {
                return "Enter an e-mail address";
            }
        } else if ("phone".equals(type)) {
            if (!PHONE.matcher(value.replaceAll("[\\s()-]", "")).matches()) {
                return "Enter a phone number";
            }
        } else if ("datetime".equals(type)) {
            try {
                LocalDate.parse(value.trim());
            } catch (DateTimeParseException e) {
                return "Enter a date as YYYY-MM-DD";
            }
        } else if ("multiple_choice".equals(type)) {
            return "Choose one of the answers";
        }
        return null;
    }

    /** Whether the chosen options belong to the field, at most one unless several are allowed. */
    private static boolean optionsFit(JsonObject field, List<Integer> optionIds) {
        if (!"multiple_choice".equals(Json.str(field, "type"))) {
            return false;
        }
        if (optionIds.size() > 1 && Json.integer(field, "is_multiple_choice_allowed", 0) != 1) {
            return false;
        }
        Set<Integer> known = new HashSet<>();
        for (JsonElement option : field.getAsJsonArray("options")) {
            known.add(option.getAsJsonObject().get("id").getAsInt());
        }
        return known.containsAll(optionIds) && new HashSet<>(optionIds).size() == optionIds.size();
    }

    /** The error log the app reads the failed fields from: {"answers": [{"id", "message"}]}. */
    private static JsonObject fieldLog(List<Integer> fieldIds, String message) {
        JsonArray answers = new JsonArray();
        for (int id : fieldIds) {
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("message", message);
            answers.add(item);
        }
        JsonObject log = new JsonObject();
        log.add("answers", answers);
        return log;
    }

    private static boolean hasLocation(JsonObject body, String key) {
        JsonElement element = body.get(key);
        if (element == null || !element.isJsonObject()) {
            return false;
        }
        JsonObject location = element.getAsJsonObject();
        return location.has("lat") && !location.get("lat").isJsonNull() && location.has("lng") && !location.get("lng").isJsonNull();
    }

    private static final class Part {
        String fileName;
        String contentType;
        byte[] bytes;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(Request request) {
        String type = request.header("Content-Type");
        Matcher boundaryMatch = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (boundaryMatch == null || !type.startsWith("multipart/") || !boundaryMatch.find()) {
            throw new ApiError(1007, "Expected a multipart body");
        }
        byte[] body = request.rawBody;
        byte[] delimiter = ("--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) {
                throw new ApiError(1007, "Invalid multipart body");
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
            part.bytes = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
            if (name != null) {
                parts.put(name, part);
            }
            at = next;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user's tasks state, with its parts created on first use. */
    private static JsonObject state(Store store, int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("tasks")) {
            data.add("tasks", new JsonObject());
        }
        JsonObject state = data.getAsJsonObject("tasks");
        for (String key : new String[]{"seen", "favorites"}) {
            if (!state.has(key)) {
                state.add(key, new JsonArray());
            }
        }
        return state;
    }

    private static boolean contains(JsonObject state, String key, int id) {
        for (JsonElement element : state.getAsJsonArray(key)) {
            if (element.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static void add(JsonObject state, String key, int id) {
        if (!contains(state, key, id)) {
            state.getAsJsonArray(key).add(id);
        }
    }

    private static void copy(JsonObject from, JsonObject to, String key) {
        if (from != null && from.has(key)) {
            to.add(key, from.get(key).deepCopy());
        }
    }

    private static JsonElement orNull(JsonObject o, String key) {
        return o.has(key) ? o.get(key).deepCopy() : JsonNull.INSTANCE;
    }

    /** The array under key of the body; a missing or null key is an empty array. */
    private static JsonArray array(JsonObject body, String key) {
        JsonElement element = body.get(key);
        if (element == null || element.isJsonNull()) {
            return new JsonArray();
        }
        if (!element.isJsonArray()) {
            throw new ApiError(1007, "Invalid " + key);
        }
        return element.getAsJsonArray();
    }

    /** The integers under key of the body (null entries skipped). */
    private static List<Integer> intList(JsonObject body, String key) {
        List<Integer> result = new ArrayList<>();
        for (JsonElement element : array(body, key)) {
            if (element.isJsonNull()) {
                continue;
            }
            try {
                result.add(element.getAsInt());
            } catch (RuntimeException notAnId) {
                throw new ApiError(1007, "Invalid " + key);
            }
        }
        return result;
    }

    private static int[] ids(JsonObject body, String key) {
        return intList(body, key).stream().mapToInt(Integer::intValue).toArray();
    }
}
