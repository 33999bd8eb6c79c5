package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A manager's team (myteam/...): the employees under a manager (team_members, reaching down through
 * employees who lead teams of their own), their progress over the team's materials (team_materials:
 * courses, tests and surveys of the seed), reports, filters, answers, and the badges a manager
 * assigns or takes back (achievements/badges/users/...). Progress is read from what the employee
 * posted (test, survey and course statistics), else from the seeded team_progress.
 */
final class MyTeamEndpoints {
    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String NOT_STARTED = "not_started";
    /** An employee counts as active when seen within this many seconds. */
    private static final long ACTIVE_SECONDS = 30L * 24 * 3600;

    private final Store store;

    MyTeamEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("myteam/employees", r -> {
            JsonArray employees = new JsonArray();
            for (JsonObject member : team(manager(r))) {
                employees.add(employee(member));
            }
            return employees;
        });
        router.get("myteam/employees/groups", r -> filterGroups(r));
        router.get("myteam/employees/{userId}", r -> {
            JsonObject member = member(r, r.paramInt("userId"));
            JsonObject result = badges(member, r.user().get("id").getAsInt());
            result.add("materials", materials(member, r.query("status"), typesOf(r)));
            return result;
        });
        router.get("myteam/employees/{userId}/materials", r -> {
            JsonObject member = member(r, r.paramInt("userId"));
            JsonObject user = store.user(r.paramInt("userId"));
            JsonObject lastActive = new JsonObject();
            lastActive.add("id", user.get("id"));
            lastActive.addProperty("name", name(user));
            lastActive.addProperty("last_active", lastActive(member));
            JsonObject result = new JsonObject();
            result.add("user", lastActive);
            result.add("materials", materials(member, null, Set.of()));
            return result;
        });
        router.get("myteam/employees/{userId}/info", r -> {
            JsonObject member = member(r, r.paramInt("userId"));
            JsonObject result = badges(member, r.user().get("id").getAsInt());
            result.add("results", results(member.get("user_id").getAsInt()));
            JsonObject profile = ProfileEndpoints.profile(store, store.user(r.paramInt("userId")), r.queryInt("withGroups", 1) == 1);
            // the manager sees when the employee was last active, as the team list shows it (0: never)
            profile.addProperty("last_active", lastActive(member));
            result.add("profile", profile);
            result.addProperty("is_favorite", Json.integer(member, "is_favorite", 0));
            return result;
        });
        router.get("myteam/materials", r -> {
            List<JsonObject> team = team(manager(r));
            Set<String> types = typesOf(r);
            JsonArray materials = new JsonArray();
            for (JsonElement e : store.list("team_materials")) {
                JsonObject tm = e.getAsJsonObject();
                if (types.isEmpty() || types.contains(Json.str(tm, "type"))) {
                    JsonObject material = materialHeader(tm);
                    material.add("progress", amount(team, tm));
                    materials.add(material);
                }
            }
            return materials;
        });
        router.get("myteam/{materialType}/{materialId}/employees", r -> materialEmployees(r));
        router.get("myteam/{type}/{materialId}/employees/{userId}/answers", r -> {
            JsonObject member = member(r, r.paramInt("userId"));
            return answers(member.get("user_id").getAsInt(), teamMaterial(r.param("type"), r.paramInt("materialId")));
        });
        router.get("myteam/reports", r -> reports(team(manager(r))));
        router.get("myteam/reports/tests_scores", r -> testsScores(team(manager(r))));
        router.get("myteam/reports/tests_average_passing", r -> averagePassing(team(manager(r))));
        router.get("myteam/reports/users_activity", r -> usersActivity(team(manager(r))));
        router.get("myteam/reports/materials_passing", r ->
                materialsPassing(team(manager(r)), r.query("material_type"), r.queryInt("module_id", 0)));
        router.get("myteam/filters", r -> {
            manager(r);
            JsonArray questions = new JsonArray();
            for (JsonElement section : store.object("form").getAsJsonArray("sections")) {
                for (JsonElement q : section.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject question = new JsonObject();
                    for (String field : new String[]{"id", "name", "type", "order"}) {
                        question.add(field, q.getAsJsonObject().get(field));
                    }
                    questions.add(question);
                }
            }
            JsonObject result = new JsonObject();
            result.add("form_questions", questions);
            return result;
        });
        router.post("myteam/employees/form-answers", r -> formAnswers(r));
        router.post("myteam/groups", r -> hierarchy(r));
        router.post("myteam/employees/filter/count", r -> {
            JsonObject result = new JsonObject();
            result.addProperty("users_count", filtered(manager(r), r.body()).size());
            return result;
        });
        router.post("myteam/employees/filter", r -> {
            JsonArray users = new JsonArray();
            for (JsonObject member : filtered(manager(r), r.body())) {
                users.add(employee(member));
            }
            JsonObject result = new JsonObject();
            result.add("users", users);
            return result;
        });
        router.get("myteam/employee/{user_id}/progress/learning_programs/{program_id}", r -> {
            int userId = member(r, r.paramInt("user_id")).get("user_id").getAsInt();
            JsonObject program = program(r.paramInt("program_id"));
            JsonObject learningProgram = program.deepCopy();
            learningProgram.remove("materials");
            JsonArray statistics = new JsonArray();
            JsonArray materials = new JsonArray();
            for (JsonElement m : program.getAsJsonArray("materials")) {
                statistics.add(materialStatistic(userId, program, m.getAsJsonObject()));
                materials.add(programMaterial(m.getAsJsonObject()));
            }
            JsonObject statistic = new JsonObject();
            statistic.add("materials", statistics);
            JsonObject result = new JsonObject();
            result.add("learning_program", learningProgram);
            result.add("statistic", statistic);
            result.add("materials", materials);
            return result;
        });
        router.get("myteam/employee/{user_id}/progress/learning_programs/{program_id}/material/{material_id}", r -> {
            int userId = member(r, r.paramInt("user_id")).get("user_id").getAsInt();
            JsonObject program = program(r.paramInt("program_id"));
            JsonObject material = null;
            for (JsonElement m : program.getAsJsonArray("materials")) {
                if (m.getAsJsonObject().get("id").getAsInt() == r.paramInt("material_id")) {
                    material = m.getAsJsonObject();
                }
            }
            if (material == null) {
                throw new ApiError(1007, "No such material in the program");
            }
            JsonObject result = new JsonObject();
            result.add("statistic", materialStatistic(userId, program, material));
            result.add("material", programMaterial(material));
            result.add("questions", material.has("questions") ? material.get("questions").deepCopy() : new JsonArray());
            return result;
        });
        router.post("achievements/badges/users/assign", r -> assign(r.user(), r.body()));
        router.post("achievements/badges/users/remove", r -> remove(r.user(), Json.integer(r.body(), "badge_assignment_id", 0)));
    }

    // ---- the team ----

    /** The manager the call is about (manager_id, else the caller), who must be the caller or lead a team under the caller. */
    private int manager(Request r) {
        JsonObject caller = r.user();
        int callerId = caller.get("id").getAsInt();
        int managerId = r.queryInt("manager_id", callerId);
        if (team(callerId).isEmpty()) {
            throw Json.integer(caller, "user_type", 0) == 1
                    ? new ApiError(13004, "The manager has no employees")
                    : new ApiError(13003, "The user is not a manager");
        }
        if (managerId != callerId && !below(callerId).contains(managerId)) {
            throw new ApiError(8000, "The user does not belong to the manager");
        }
        return managerId;
    }

    /** The team entry of an employee who is in the manager's team or further down, or an error. */
    private JsonObject member(Request r, int userId) {
        if (!below(manager(r)).contains(userId)) {
            throw new ApiError(8000, "The user does not belong to the manager");
        }
        return memberOf(userId);
    }

    /** The direct team of a manager (entries of team_members whose user exists). */
    private List<JsonObject> team(int managerId) {
        List<JsonObject> team = new ArrayList<>();
        for (JsonElement e : store.list("team_members")) {
            JsonObject member = e.getAsJsonObject();
            if (Json.integer(member, "manager_id", 0) == managerId && store.user(Json.integer(member, "user_id", 0)) != null) {
                team.add(member);
            }
        }
        return team;
    }

    /** Everyone under a manager, at any depth. */
    private Set<Integer> below(int managerId) {
        Set<Integer> ids = new LinkedHashSet<>();
        List<Integer> queue = new ArrayList<>(List.of(managerId));
        while (!queue.isEmpty()) {
            for (JsonObject member : team(queue.remove(0))) {
                int id = member.get("user_id").getAsInt();
                if (ids.add(id)) {
                    queue.add(id);
                }
            }
        }
        return ids;
    }

    /** EmployeesEmployeeDto. */
    private JsonObject employee(JsonObject member) {
        int userId = member.get("user_id").getAsInt();
        JsonObject user = store.user(userId);
        int employees = team(userId).size();
        JsonObject employee = new JsonObject();
        employee.addProperty("id", userId);
        employee.addProperty("name", name(user));
        employee.addProperty("order", Json.integer(member, "order", 0));
        employee.addProperty("points", points(userId));
        employee.addProperty("last_active", lastActive(member));
        employee.addProperty("employees_count", employees);
        employee.addProperty("is_chief", employees > 0 ? 1 : 0);
        employee.addProperty("is_favorite", Json.integer(member, "is_favorite", 0));
        employee.add("image", image(user));
        JsonArray progress = new JsonArray();
        for (JsonElement result : results(userId)) {
            JsonObject entry = new JsonObject();
            entry.add("entity_type", result.getAsJsonObject().get("type"));
            entry.add("module_id", result.getAsJsonObject().get("module_id"));
            entry.add("module_name", result.getAsJsonObject().get("module_name"));
            entry.add("amount", result.getAsJsonObject().get("amount"));
            progress.add(entry);
        }
        employee.add("progress", progress);
        return employee;
    }

    /** "First Last", or the login when the user has no name yet. */
    private static String name(JsonObject user) {
        String first = Json.str(user, "first_name");
        String last = Json.str(user, "last_name");
        String name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        return name.isEmpty() ? Json.str(user, "login") : name;
    }

    /** An Image of the user's avatar ({} without one). */
    private static JsonObject image(JsonObject user) {
        JsonObject image = new JsonObject();
        if (user.has("avatar") && user.get("avatar").isJsonObject()) {
            image.add("origin", user.get("avatar"));
            image.add("md", user.get("avatar"));
        }
        return image;
    }

    /** When the employee was last seen: the seeded time or the latest statistic posted since, whichever is later. */
    private long lastActive(JsonObject member) {
        long last = member.has("last_active") && !member.get("last_active").isJsonNull() ? member.get("last_active").getAsLong() : 0;
        JsonObject data = store.userData(member.get("user_id").getAsInt());
        for (String key : new String[]{"attestation_tests", "attestation_interviews", "training_statistics"}) {
            if (data.has(key)) {
                for (var entry : data.getAsJsonObject(key).entrySet()) {
                    JsonObject stat = entry.getValue().getAsJsonObject();
                    if (stat.has("timestamp") && !stat.get("timestamp").isJsonNull()) {
                        last = Math.max(last, stat.get("timestamp").getAsLong());
                    }
                }
            }
        }
        return last;
    }

    /** Points over the team's materials plus the scores of the badges the user holds. */
    private int points(int userId) {
        int points = 0;
        for (JsonElement e : store.list("team_materials")) {
            points += Json.integer(progress(userId, e.getAsJsonObject()), "points", 0);
        }
        for (JsonElement e : store.list("badge_assignments")) {
            if (Json.integer(e.getAsJsonObject(), "user_id", 0) == userId) {
                points += Json.integer(store.byId("badges", Json.integer(e.getAsJsonObject(), "badge_id", 0)), "scores", 0);
            }
        }
        return points;
    }

    // ---- materials and progress ----

    private Set<String> typesOf(Request r) {
        Set<String> types = new HashSet<>();
        String raw = r.rawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith("types=") && pair.length() > 6) {
                    types.add(java.net.URLDecoder.decode(pair.substring(6), java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        }
        return types;
    }

    private JsonObject teamMaterial(String type, int id) {
        for (JsonElement e : store.list("team_materials")) {
            JsonObject tm = e.getAsJsonObject();
            if (type.equals(Json.str(tm, "type")) && Json.integer(tm, "id", 0) == id) {
                return tm;
            }
        }
        throw new ApiError(1007, "No such material");
    }

    /** The seeded course, test or survey a team material stands for. */
    private JsonObject content(JsonObject tm) {
        String key;
        switch (Json.str(tm, "type")) {
            case "trainings": key = "trainings"; break;
            case "tests": key = "evaluation_tests"; break;
            case "interviews": key = "evaluation_interviews"; break;
            case "learning_programs": key = "team_learning_programs"; break;
            default: key = null;
        }
        JsonObject content = key == null ? null : store.byId(key, Json.integer(tm, "id", 0));
        return content == null ? new JsonObject() : content;
    }

    /** MaterialsMaterialDto less its progress: name, module, image and the test / survey figures. */
    private JsonObject materialHeader(JsonObject tm) {
        JsonObject content = content(tm);
        String type = Json.str(tm, "type");
        JsonObject material = new JsonObject();
        material.add("id", tm.get("id"));
        material.addProperty("name", Json.str(content, "name"));
        material.addProperty("order", Json.integer(tm, "order", 0));
        material.addProperty("type", type);
        material.add("module_id", tm.get("module_id"));
        material.add("module_name", tm.get("module_name"));
        material.add("image", content.has("image") && content.get("image").isJsonObject() ? content.get("image") : new JsonObject());
        material.add("image_wide", content.has("image_wide") && content.get("image_wide").isJsonObject() ? content.get("image_wide") : new JsonObject());
        JsonObject interview = new JsonObject();
        interview.addProperty("questions", "interviews".equals(type) ? content.getAsJsonArray("questions").size() : 0);
        material.add("interview", interview);
        material.add("final_test", testFigures("trainings".equals(type) ? content : null, "scores_final"));
        material.add("test", testFigures("tests".equals(type) ? content : null, "scores"));
        JsonObject event = new JsonObject();
        event.addProperty("start_date", -1);
        event.addProperty("user_status", 0);
        material.add("event", event);
        material.add("learning_program", "learning_programs".equals(type) ? programInfo(content) : null);
        return material;
    }

    /** LearningProgramInfo: the program's deadline and whether anyone under it has not passed it. */
    private JsonObject programInfo(JsonObject program) {
        boolean notPassed = false;
        for (JsonElement e : store.list("team_members")) {
            int userId = Json.integer(e.getAsJsonObject(), "user_id", 0);
            notPassed |= store.user(userId) != null && !SUCCESS.equals(Json.str(programProgress(userId, program), "status"));
        }
        JsonObject info = new JsonObject();
        info.add("deadline_for_passing_at", program.get("deadline_for_passing_at"));
        info.add("deadline_for_passing_notice_for_time", program.get("deadline_for_passing_notice_for_time"));
        info.addProperty("has_not_passed_users", notPassed ? 1 : 0);
        return info;
    }

    private static JsonObject testFigures(JsonObject content, String scoresField) {
        JsonObject figures = new JsonObject();
        figures.addProperty("scores", content == null ? 0 : Json.integer(content, scoresField, 0));
        figures.addProperty("time_limit", content == null ? 0 : Json.integer(content, "time_limit", 0));
        figures.addProperty("turns_count", content == null ? 0 : Json.integer(content, "turns_count", 0));
        return figures;
    }

    /**
     * One user's progress over a team material: {status, percent, current_turn, complete_date,
     * test_time, points, max_points, questions, user_results, start_time}, from the statistic the
     * user posted, else from the seeded team_progress, else not started.
     */
    private JsonObject progress(int userId, JsonObject tm) {
        String type = Json.str(tm, "type");
        int id = Json.integer(tm, "id", 0);
        JsonObject content = content(tm);
        JsonObject data = store.userData(userId);
        JsonObject progress = "learning_programs".equals(type) ? programProgress(userId, content) : null;
        if (progress != null) {
            progress.addProperty("questions", 0);
            for (String field : new String[]{"current_turn", "test_time", "is_checking", "turns_count"}) {
                progress.addProperty(field, 0);
            }
            return progress;
        }
        if ("tests".equals(type) && data.has("attestation_tests") && data.getAsJsonObject("attestation_tests").has(String.valueOf(id))) {
            JsonObject stat = data.getAsJsonObject("attestation_tests").getAsJsonObject(String.valueOf(id));
            progress = new JsonObject();
            int percent = Json.integer(stat, "percent", 0);
            boolean completed = Json.integer(stat, "completed", 0) == 1;
            progress.addProperty("status", !completed ? NOT_STARTED : percent >= Json.integer(content, "percent_good", 0) ? SUCCESS : FAIL);
            progress.addProperty("percent", percent);
            progress.add("current_turn", stat.get("current_turn"));
            progress.add("complete_date", stat.get("complete_date"));
            progress.add("start_time", stat.get("start_time"));
            progress.addProperty("test_time", Math.max(0, stat.get("complete_date").getAsLong() - stat.get("start_time").getAsLong()));
            progress.add("points", stat.get("user_scores"));
            progress.add("is_checking", stat.get("is_checking"));
            progress.add("user_results", stat.get("user_results"));
        } else if ("interviews".equals(type) && data.has("attestation_interviews") && data.getAsJsonObject("attestation_interviews").has(String.valueOf(id))) {
            JsonObject stat = data.getAsJsonObject("attestation_interviews").getAsJsonObject(String.valueOf(id));
            progress = new JsonObject();
            progress.addProperty("status", Json.integer(stat, "completed", 0) == 1 ? SUCCESS : NOT_STARTED);
            progress.add("complete_date", stat.get("complete_date"));
            progress.add("start_time", stat.get("start_time"));
            progress.add("user_results", stat.get("user_results"));
        } else if ("trainings".equals(type) && data.has("training_statistics") && data.getAsJsonObject("training_statistics").has(String.valueOf(id))) {
            JsonObject stat = data.getAsJsonObject("training_statistics").getAsJsonObject(String.valueOf(id));
            JsonObject finalTest = stat.has("final_test") && stat.get("final_test").isJsonObject() ? stat.getAsJsonObject("final_test") : null;
            progress = new JsonObject();
            progress.add("start_time", stat.get("start_time"));
            progress.add("points", stat.get("user_scores"));
            if (finalTest != null) {
                int barrier = content.has("custom_settings") && content.get("custom_settings").isJsonObject()
                        ? Json.integer(content.getAsJsonObject("custom_settings"), "final_test_barrier", 70) : 70;
                int percent = Json.integer(finalTest, "percent", 0);
                progress.addProperty("status", Json.integer(finalTest, "completed", 0) != 1 ? NOT_STARTED : percent >= barrier ? SUCCESS : FAIL);
                progress.addProperty("percent", percent);
                progress.add("current_turn", finalTest.get("current_turn"));
                progress.add("complete_date", finalTest.get("complete_date"));
                progress.add("test_time", finalTest.get("test_time"));
                progress.add("user_results", finalTest.get("user_results"));
            } else {
                progress.addProperty("status", Json.integer(stat, "completed", 0) == 1 ? SUCCESS : NOT_STARTED);
            }
        }
        if (progress == null) {
            for (JsonElement e : store.list("team_progress")) {
                JsonObject seeded = e.getAsJsonObject();
                if (Json.integer(seeded, "user_id", 0) == userId && type.equals(Json.str(seeded, "type")) && Json.integer(seeded, "id", 0) == id) {
                    progress = seeded.deepCopy();
                }
            }
        }
        if (progress == null) {
            progress = new JsonObject();
            progress.addProperty("status", NOT_STARTED);
        }
        progress.addProperty("turns_count", Json.integer(content, "turns_count", 0));
        progress.addProperty("questions", content.has("questions") && content.get("questions").isJsonArray()
                ? content.getAsJsonArray("questions").size() : 0);
        int maxPoints = "trainings".equals(type) ? Json.integer(content, "scores", 0) + Json.integer(content, "scores_final", 0)
                * (content.has("final_test") && content.get("final_test").isJsonObject()
                ? content.getAsJsonObject("final_test").getAsJsonArray("questions").size() : 0)
                : Json.integer(content, "scores", 0) * progress.get("questions").getAsInt();
        progress.addProperty("max_points", maxPoints);
        for (String field : new String[]{"percent", "current_turn", "complete_date", "test_time", "points", "start_time", "is_checking"}) {
            if (!progress.has(field) || progress.get(field).isJsonNull()) {
                progress.addProperty(field, 0);
            }
        }
        return progress;
    }

    /** {"success", "fail", "not_started"} counts of a material over a team. */
    private JsonObject amount(List<JsonObject> team, JsonObject tm) {
        int success = 0;
        int fail = 0;
        for (JsonObject member : team) {
            String status = Json.str(progress(member.get("user_id").getAsInt(), tm), "status");
            success += SUCCESS.equals(status) ? 1 : 0;
            fail += FAIL.equals(status) ? 1 : 0;
        }
        JsonObject amount = new JsonObject();
        amount.addProperty("success", success);
        amount.addProperty("fail", fail);
        amount.addProperty("not_started", team.size() - success - fail);
        return amount;
    }

    /** ResultData per material type: {type, module_id, module_name, amount} of one user. */
    private JsonArray results(int userId) {
        JsonArray results = new JsonArray();
        for (JsonElement e : store.list("team_materials")) {
            JsonObject tm = e.getAsJsonObject();
            JsonObject result = null;
            for (JsonElement r : results) {
                if (Json.str(r.getAsJsonObject(), "type").equals(Json.str(tm, "type"))) {
                    result = r.getAsJsonObject();
                }
            }
            if (result == null) {
                result = new JsonObject();
                result.add("type", tm.get("type"));
                result.add("module_id", tm.get("module_id"));
                result.add("module_name", tm.get("module_name"));
                JsonObject amount = new JsonObject();
                amount.addProperty("success", 0);
                amount.addProperty("fail", 0);
                amount.addProperty("not_started", 0);
                result.add("amount", amount);
                results.add(result);
            }
            String status = Json.str(progress(userId, tm), "status");
            String bucket = SUCCESS.equals(status) ? SUCCESS : FAIL.equals(status) ? FAIL : NOT_STARTED;
            JsonObject amount = result.getAsJsonObject("amount");
            amount.addProperty(bucket, amount.get(bucket).getAsInt() + 1);
        }
        return results;
    }

    /** EmployeeDetailsMaterialDto of each team material, filtered by status and types when given. */
    private JsonArray materials(JsonObject member, String status, Set<String> types) {
        int userId = member.get("user_id").getAsInt();
        JsonArray materials = new JsonArray();
        for (JsonElement e : store.list("team_materials")) {
            JsonObject tm = e.getAsJsonObject();
            JsonObject progress = progress(userId, tm);
            if ((status != null && !status.isEmpty() && !status.equals(Json.str(progress, "status")))
                    || (!types.isEmpty() && !types.contains(Json.str(tm, "type")))) {
                continue;
            }
            JsonObject header = materialHeader(tm);
            JsonObject material = new JsonObject();
            for (String field : new String[]{"id", "name", "module_id", "module_name", "order", "type", "image", "image_wide"}) {
                material.add(field, header.get(field));
            }
            JsonObject program = header.get("learning_program").isJsonObject() ? header.getAsJsonObject("learning_program") : null;
            material.addProperty("deadline_for_passing_at", program == null ? 0 : program.get("deadline_for_passing_at").getAsLong());
            material.addProperty("deadline_for_passing_notice_for_time", program == null ? 0 : program.get("deadline_for_passing_notice_for_time").getAsLong());
            material.add("progress", progressDto(tm, progress, lastActive(member)));
            materials.add(material);
        }
        return materials;
    }

    /** The progress object of the app's DTOs: only the part of the material's type is present. */
    private static JsonObject progressDto(JsonObject tm, JsonObject progress, long lastActive) {
        String type = Json.str(tm, "type");
        JsonObject dto = new JsonObject();
        dto.add("status", progress.get("status"));
        if ("trainings".equals(type) || "tests".equals(type)) {
            JsonObject test = new JsonObject();
            for (String field : new String[]{"turns_count", "current_turn", "complete_date", "percent", "test_time", "is_checking"}) {
                test.add(field, progress.get(field));
            }
            test.addProperty("is_checked", 0);
            dto.add("trainings".equals(type) ? "final_test" : "test", test);
        } else if ("interviews".equals(type)) {
            JsonObject interview = new JsonObject();
            interview.add("questions", progress.get("questions"));
            interview.add("complete_date", progress.get("complete_date"));
            dto.add("interview", interview);
        }
        dto.add("percent", progress.get("percent"));
        dto.add("points", progress.get("points"));
        dto.add("max_points", progress.get("max_points"));
        dto.add("max_poingts", progress.get("max_points"));
        dto.add("end_time", progress.get("complete_date"));
        dto.addProperty("last_active", lastActive);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("viewed", 0);
        attachment.addProperty("view_date", 0);
        dto.add("attachment", attachment);
        return dto;
    }

    /** The employees of the manager's team on one material: the old list, or with manager_id the MaterialFullDto. */
    private Object materialEmployees(Request r) {
        boolean full = r.query("manager_id") != null;
        int managerId = manager(r);
        JsonObject tm = teamMaterial(r.param("materialType"), r.paramInt("materialId"));
        JsonArray users = new JsonArray();
        for (JsonObject member : team(managerId)) {
            JsonObject user = store.user(member.get("user_id").getAsInt());
            JsonObject progress = progress(user.get("id").getAsInt(), tm);
            JsonObject entry = new JsonObject();
            entry.add("id", user.get("id"));
            entry.addProperty("name", name(user));
            entry.addProperty("order", Json.integer(member, "order", 0));
            entry.add("image", image(user));
            if (full) {
                entry.addProperty("last_active", lastActive(member));
            }
            entry.add("progress", progressDto(tm, progress, lastActive(member)));
            users.add(entry);
        }
        if (!full) {
            return users;
        }
        JsonObject header = materialHeader(tm);
        JsonObject material = new JsonObject();
        for (String field : new String[]{"id", "name", "type", "image", "image_wide", "learning_program"}) {
            material.add(field, header.get(field));
        }
        if ("tests".equals(Json.str(tm, "type"))) {
            material.add("test", header.get("test"));
        } else if ("trainings".equals(Json.str(tm, "type"))) {
            material.add("final_test", header.get("final_test"));
        } else if ("interviews".equals(Json.str(tm, "type"))) {
            JsonObject interview = new JsonObject();
            interview.add("question", header.getAsJsonObject("interview").get("questions"));
            material.add("interview", interview);
        }
        JsonObject result = new JsonObject();
        result.add("material", material);
        result.add("users", users);
        return result;
    }

    /**
     * The employee's answers to a test, a course's final test or a survey, question by question
     * ({id, question, image, status, order, answers: [{id, answer, user_answer}], comment}).
     */
    private JsonArray answers(int userId, JsonObject tm) {
        JsonObject content = content(tm);
        boolean training = "trainings".equals(Json.str(tm, "type"));
        JsonArray questions = training
                ? (content.has("final_test") && content.get("final_test").isJsonObject()
                    ? content.getAsJsonObject("final_test").getAsJsonArray("questions") : new JsonArray())
                : content.getAsJsonArray("questions");
        JsonElement resultsElement = progress(userId, tm).get("user_results");
        JsonArray userResults = resultsElement != null && resultsElement.isJsonArray() ? resultsElement.getAsJsonArray() : new JsonArray();
        boolean survey = "interviews".equals(Json.str(tm, "type"));
        JsonArray result = new JsonArray();
        int order = 0;
        for (JsonElement q : questions) {
            JsonObject question = q.getAsJsonObject();
            JsonObject userResult = null;
            for (JsonElement ur : userResults) {
                if (Json.integer(ur.getAsJsonObject(), "id", 0) == question.get("id").getAsInt()) {
                    userResult = ur.getAsJsonObject();
                }
            }
            Set<Integer> chosen = new HashSet<>();
            if (userResult != null && userResult.has("user_answers")) {
                for (JsonElement a : userResult.getAsJsonArray("user_answers")) {
                    if (Json.integer(a.getAsJsonObject(), "correct", 0) == 1) {
                        chosen.add(Json.integer(a.getAsJsonObject(), "id", 0));
                    }
                }
            }
            Set<Integer> correct = new HashSet<>();
            JsonArray answers = new JsonArray();
            JsonArray options = question.has(training ? "answers" : "options") ? question.getAsJsonArray(training ? "answers" : "options") : new JsonArray();
            for (JsonElement o : options) {
                JsonObject option = o.getAsJsonObject();
                if ("1".equals(Json.str(option, "correct"))) {
                    correct.add(option.get("id").getAsInt());
                }
                JsonObject answer = new JsonObject();
                answer.add("id", option.get("id"));
                answer.add("answer", option.get("answer"));
                answer.addProperty("user_answer", chosen.contains(option.get("id").getAsInt()) ? 1 : 0);
                answers.add(answer);
            }
            String comment = userResult == null ? null : Json.str(userResult, "user_comment");
            if (comment == null && userResult != null) {
                comment = Json.str(userResult, "answer");
            }
            boolean answered = !chosen.isEmpty() || (comment != null && !comment.isEmpty());
            JsonObject entry = new JsonObject();
            entry.add("id", question.get("id"));
            entry.add("question", question.get("question"));
            entry.add("image", question.has("image") && question.get("image").isJsonObject() && question.getAsJsonObject("image").size() > 0
                    ? question.get("image") : null);
            entry.addProperty("status", !answered ? "no_answer"
                    : survey || correct.isEmpty() || chosen.equals(correct) ? "correct" : "not_correct");
            entry.addProperty("order", Json.integer(question, "order", ++order));
            entry.add("answers", answers);
            entry.addProperty("comment", comment == null ? "" : comment);
            result.add(entry);
        }
        return result;
    }

    // ---- learning programs ----

    private JsonObject program(int id) {
        JsonObject program = store.byId("team_learning_programs", id);
        if (program == null) {
            throw new ApiError(1007, "No such learning program");
        }
        return program;
    }

    /** A program's material as the app reads it (its questions are served apart). */
    private static JsonObject programMaterial(JsonObject material) {
        JsonObject dto = material.deepCopy();
        dto.remove("questions");
        return dto;
    }

    /** The user's statistic of a program material: the seeded one, else appointed and untouched. */
    private JsonObject materialStatistic(int userId, JsonObject program, JsonObject material) {
        for (JsonElement e : store.list("team_progress")) {
            JsonObject seeded = e.getAsJsonObject();
            if (Json.integer(seeded, "user_id", 0) == userId && "learning_programs".equals(Json.str(seeded, "type"))
                    && Json.integer(seeded, "id", 0) == program.get("id").getAsInt() && seeded.has("materials")) {
                for (JsonElement m : seeded.getAsJsonArray("materials")) {
                    if (m.getAsJsonObject().get("id").getAsInt() == material.get("id").getAsInt()) {
                        return m.getAsJsonObject().deepCopy();
                    }
                }
            }
        }
        JsonObject statistic = new JsonObject();
        statistic.add("id", material.get("id"));
        statistic.add("updated_at", material.get("updated_at"));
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

    /** A program's progress from its materials: done when every required material is completed. */
    private JsonObject programProgress(int userId, JsonObject program) {
        int completed = 0;
        int failed = 0;
        int points = 0;
        int maxPoints = 0;
        long start = 0;
        long end = 0;
        boolean requiredLeft = false;
        Set<Integer> required = new HashSet<>();
        for (JsonElement s : program.getAsJsonArray("sections")) {
            for (JsonElement m : s.getAsJsonObject().getAsJsonArray("materials")) {
                if (Json.integer(m.getAsJsonObject(), "is_required", 0) == 1) {
                    required.add(m.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        JsonArray materials = program.getAsJsonArray("materials");
        for (JsonElement m : materials) {
            JsonObject statistic = materialStatistic(userId, program, m.getAsJsonObject());
            String status = Json.str(statistic, "status");
            boolean done = "completed".equals(status);
            completed += done ? 1 : 0;
            failed += "fail".equals(status) || "failure".equals(status) ? 1 : 0;
            requiredLeft |= !done && required.contains(m.getAsJsonObject().get("id").getAsInt());
            points += Json.integer(statistic, "points", 0);
            maxPoints += Json.integer(m.getAsJsonObject(), "max_points", 0);
            long startTime = statistic.get("start_time").getAsLong();
            start = startTime > 0 && (start == 0 || startTime < start) ? startTime : start;
            end = Math.max(end, statistic.get("end_time").getAsLong());
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("status", !requiredLeft && completed > 0 ? SUCCESS : failed > 0 ? FAIL : NOT_STARTED);
        progress.addProperty("percent", materials.size() == 0 ? 0 : completed * 100 / materials.size());
        progress.addProperty("points", points);
        progress.addProperty("max_points", maxPoints);
        progress.addProperty("start_time", start);
        progress.addProperty("complete_date", requiredLeft ? 0 : end);
        return progress;
    }

    // ---- reports ----

    private JsonObject reports(List<JsonObject> team) {
        JsonArray reports = new JsonArray();
        reports.add(report("users_activity", usersActivity(team).getAsJsonArray("active_users").size(), team.size()));
        reports.add(report("tests_scores", testsScores(team).get("percent").getAsFloat()));
        reports.add(report("materials_passing", materialsPassing(team, null, 0).getAsJsonObject("materials").get("success_percent").getAsFloat()));
        reports.add(report("tests_average_passing", averagePassing(team).get("percent").getAsFloat()));
        JsonObject result = new JsonObject();
        result.add("reports", reports);
        return result;
    }

    private static JsonObject report(String type, int part, int whole) {
        return report(type, whole == 0 ? 0f : part * 100f / whole);
    }

    private static JsonObject report(String type, float percent) {
        JsonObject report = new JsonObject();
        report.addProperty("type", type);
        report.addProperty("percent", percent);
        return report;
    }

    /** Each employee's points against the most the team's tests and courses give. */
    private JsonObject testsScores(List<JsonObject> team) {
        JsonArray users = new JsonArray();
        int scores = 0;
        int max = 0;
        for (JsonObject member : team) {
            int userId = member.get("user_id").getAsInt();
            int userScores = 0;
            int userMax = 0;
            for (JsonElement e : store.list("team_materials")) {
                if (!"interviews".equals(Json.str(e.getAsJsonObject(), "type"))) {
                    JsonObject progress = progress(userId, e.getAsJsonObject());
                    userScores += Json.integer(progress, "points", 0);
                    userMax += Json.integer(progress, "max_points", 0);
                }
            }
            JsonObject user = store.user(userId);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", userId);
            entry.addProperty("name", name(user));
            entry.add("image", user.has("avatar") && user.get("avatar").isJsonObject() ? user.get("avatar") : new JsonObject());
            entry.addProperty("scores", userScores);
            entry.addProperty("max_scores", userMax);
            users.add(entry);
            scores += userScores;
            max += userMax;
        }
        JsonObject result = new JsonObject();
        result.add("users", users);
        result.addProperty("percent", max == 0 ? 0f : scores * 100f / max);
        return result;
    }

    /** The team's average percent on each test (employees who took it), and over all tests. */
    private JsonObject averagePassing(List<JsonObject> team) {
        JsonArray materials = new JsonArray();
        float sum = 0;
        int count = 0;
        for (JsonElement e : store.list("team_materials")) {
            JsonObject tm = e.getAsJsonObject();
            if (!"tests".equals(Json.str(tm, "type"))) {
                continue;
            }
            int taken = 0;
            int percent = 0;
            for (JsonObject member : team) {
                JsonObject progress = progress(member.get("user_id").getAsInt(), tm);
                if (!NOT_STARTED.equals(Json.str(progress, "status"))) {
                    taken++;
                    percent += Json.integer(progress, "percent", 0);
                }
            }
            float average = taken == 0 ? 0f : (float) percent / taken;
            JsonObject material = statusDto(tm, null);
            material.addProperty("percent", average);
            materials.add(material);
            sum += average;
            count++;
        }
        JsonObject result = new JsonObject();
        result.add("materials", materials);
        result.addProperty("percent", count == 0 ? 0f : sum / count);
        return result;
    }

    private JsonObject usersActivity(List<JsonObject> team) {
        JsonArray active = new JsonArray();
        JsonArray notActive = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject member : team) {
            JsonObject user = store.user(member.get("user_id").getAsInt());
            long last = lastActive(member);
            JsonObject entry = new JsonObject();
            entry.add("id", user.get("id"));
            entry.addProperty("name", name(user));
            entry.addProperty("last_active", last);
            entry.add("image", user.get("avatar"));
            (last > 0 && now - last <= ACTIVE_SECONDS ? active : notActive).add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("active_users", active);
        result.add("not_active_users", notActive);
        return result;
    }

    /**
     * The team's materials (of a type and module when given) by how the team did: passed by all,
     * failed by someone, or the rest; with the share of each.
     */
    private JsonObject materialsPassing(List<JsonObject> team, String type, int moduleId) {
        JsonArray success = new JsonArray();
        JsonArray fail = new JsonArray();
        JsonArray notStarted = new JsonArray();
        for (JsonElement e : store.list("team_materials")) {
            JsonObject tm = e.getAsJsonObject();
            if ((type != null && !type.isEmpty() && !"all".equals(type) && !type.equals(Json.str(tm, "type")))
                    || (moduleId != 0 && Json.integer(tm, "module_id", 0) != moduleId)) {
                continue;
            }
            JsonObject amount = amount(team, tm);
            JsonObject material = statusDto(tm, amount);
            int total = team.size();
            material.addProperty("percent", total == 0 ? 0f : amount.get("success").getAsInt() * 100f / total);
            if (total > 0 && amount.get("success").getAsInt() == total) {
                success.add(material);
            } else if (amount.get("fail").getAsInt() > 0) {
                fail.add(material);
            } else {
                notStarted.add(material);
            }
        }
        int all = success.size() + fail.size() + notStarted.size();
        JsonObject materials = new JsonObject();
        materials.add("success", success);
        materials.addProperty("success_percent", all == 0 ? 0f : success.size() * 100f / all);
        materials.add("fail", fail);
        materials.addProperty("fail_percent", all == 0 ? 0f : fail.size() * 100f / all);
        materials.add("not_started", notStarted);
        materials.addProperty("not_started_percent", all == 0 ? 0f : notStarted.size() * 100f / all);
        JsonObject result = new JsonObject();
        result.add("materials", materials);
        return result;
    }

    /** ReportMaterialStatusDto less its percent. */
    private JsonObject statusDto(JsonObject tm, JsonObject amount) {
        JsonObject header = materialHeader(tm);
        JsonObject dto = new JsonObject();
        for (String field : new String[]{"id", "name", "type", "module_id", "module_name", "image", "image_wide"}) {
            dto.add(field, header.get(field));
        }
        dto.add("progress", amount);
        return dto;
    }

    // ---- filters ----

    /** A user's answer to a form question: what the user saved, else the seeded one. */
    private String formValue(JsonObject member, String questionId) {
        JsonObject user = store.user(member.get("user_id").getAsInt());
        for (JsonObject values : new JsonObject[]{user.getAsJsonObject("form_values"), member.getAsJsonObject("form_values")}) {
            if (values != null && values.has(questionId) && !values.get(questionId).isJsonNull()) {
                return values.get(questionId).getAsString();
            }
        }
        return null;
    }

    /** The answers the manager's people gave to the asked form questions, one per value, paged. */
    private JsonObject formAnswers(Request r) {
        int managerId = manager(r);
        Set<Integer> questionIds = new HashSet<>();
        if (r.body().has("question_ids")) {
            for (JsonElement id : r.body().getAsJsonArray("question_ids")) {
                questionIds.add(id.getAsInt());
            }
        }
        String search = Json.str(r.body(), "search");
        JsonArray answers = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement section : store.object("form").getAsJsonArray("sections")) {
            for (JsonElement q : section.getAsJsonObject().getAsJsonArray("questions")) {
                int questionId = q.getAsJsonObject().get("id").getAsInt();
                if (!questionIds.isEmpty() && !questionIds.contains(questionId)) {
                    continue;
                }
                for (int userId : below(managerId)) {
                    String value = formValue(memberOf(userId), String.valueOf(questionId));
                    if (value != null && (search == null || value.toLowerCase().contains(search.toLowerCase()))
                            && seen.add(questionId + "\n" + value)) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("value", value);
                        answer.addProperty("form_question_id", questionId);
                        answers.add(answer);
                    }
                }
            }
        }
        int page = Math.max(r.queryInt("page", 1), 1);
        JsonObject result = new JsonObject();
        result.add("answers", Json.page(answers, page));
        result.add("groups", null);
        result.add("meta", Json.meta(page, answers.size()));
        return result;
    }

    private JsonObject memberOf(int userId) {
        for (JsonElement e : store.list("team_members")) {
            if (Json.integer(e.getAsJsonObject(), "user_id", 0) == userId) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(8000, "The user does not belong to the manager");
    }

    /** The groups of the manager's people (under group_id, of a type, matching the search), paged. */
    private JsonObject filterGroups(Request r) {
        int managerId = manager(r);
        int under = r.queryInt("group_id", 0);
        String type = r.query("types[]");
        String search = r.query("search");
        Set<Integer> ids = new LinkedHashSet<>();
        for (int userId : below(managerId)) {
            JsonObject user = store.user(userId);
            if (user != null && user.has("group_ids")) {
                for (JsonElement id : user.getAsJsonArray("group_ids")) {
                    for (JsonObject g = store.byId("groups", id.getAsInt()); g != null;
                         g = store.byId("groups", Json.integer(g, "parent_id", 0))) {
                        ids.add(g.get("id").getAsInt());
                    }
                }
            }
        }
        JsonArray groups = new JsonArray();
        for (int id : ids) {
            JsonObject g = store.byId("groups", id);
            if ((under == 0 || isBelow(g, under)) && (type == null || type.isEmpty() || type.equals(Json.str(g, "type")))
                    && (search == null || Json.str(g, "name").toLowerCase().contains(search.toLowerCase()))) {
                JsonObject group = new JsonObject();
                group.add("id", g.get("id"));
                group.add("type", g.get("type"));
                group.add("name", g.get("name"));
                group.add("parent", g.get("parent_id"));
                groups.add(group);
            }
        }
        int page = Math.max(r.queryInt("page", 1), 1);
        JsonObject result = new JsonObject();
        result.add("answers", null);
        result.add("groups", Json.page(groups, page));
        result.add("meta", Json.meta(page, groups.size()));
        return result;
    }

    private boolean isBelow(JsonObject group, int ancestorId) {
        for (JsonObject g = store.byId("groups", Json.integer(group, "parent_id", 0)); g != null;
             g = store.byId("groups", Json.integer(g, "parent_id", 0))) {
            if (g.get("id").getAsInt() == ancestorId) {
                return true;
            }
        }
        return false;
    }

    /**
     * GroupsHierarchyResponse: a root group and every group below it, flat (the app builds the tree
     * from their parent ids), with whether they hold children and the manager's people.
     */
    private JsonObject hierarchy(Request r) {
        int managerId = manager(r);
        JsonObject root = store.byId("groups", Json.integer(r.body(), "root_id", 0));
        if (root == null) {
            throw new ApiError(1007, "No such group");
        }
        Set<Integer> peopleGroups = new HashSet<>();
        for (int userId : below(managerId)) {
            JsonObject user = store.user(userId);
            if (user != null && user.has("group_ids")) {
                for (JsonElement id : user.getAsJsonArray("group_ids")) {
                    peopleGroups.add(id.getAsInt());
                }
            }
        }
        JsonArray children = new JsonArray();
        for (JsonElement e : store.list("groups")) {
            if (isBelow(e.getAsJsonObject(), root.get("id").getAsInt())) {
                children.add(hierarchyGroup(e.getAsJsonObject(), peopleGroups));
            }
        }
        int page = Math.max(r.queryInt("page", 1), 1);
        JsonObject result = new JsonObject();
        result.add("root_group", hierarchyGroup(root, peopleGroups));
        result.add("groups", Json.page(children, page));
        result.add("meta", Json.meta(page, children.size()));
        return result;
    }

    private JsonObject hierarchyGroup(JsonObject g, Set<Integer> peopleGroups) {
        int id = g.get("id").getAsInt();
        boolean children = false;
        boolean users = peopleGroups.contains(id);
        for (JsonElement e : store.list("groups")) {
            if (Json.integer(e.getAsJsonObject(), "parent_id", 0) == id) {
                children = true;
            }
            if (peopleGroups.contains(e.getAsJsonObject().get("id").getAsInt()) && isBelow(e.getAsJsonObject(), id)) {
                users = true;
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.add("parent_id", g.get("parent_id"));
        group.add("name", g.get("name"));
        group.addProperty("has_children", children ? 1 : 0);
        group.addProperty("has_users", users ? 1 : 0);
        return group;
    }

    /**
     * The manager's people matching a filter {"filter": {"forms": [{id, answers}], "groups":
     * [{root_id, ids, ids_with_inheritance}]}}: every form condition, and for each root one of its
     * groups (the group itself, or any group under an inherited one).
     */
    private List<JsonObject> filtered(int managerId, JsonObject body) {
        JsonObject filter = body.has("filter") && body.get("filter").isJsonObject() ? body.getAsJsonObject("filter") : new JsonObject();
        List<JsonObject> result = new ArrayList<>();
        for (int userId : below(managerId)) {
            JsonObject member = memberOf(userId);
            JsonObject user = store.user(userId);
            if (user != null && formsMatch(member, filter.get("forms")) && groupsMatch(user, filter.get("groups"))) {
                result.add(member);
            }
        }
        return result;
    }

    private boolean formsMatch(JsonObject member, JsonElement forms) {
        if (forms == null || !forms.isJsonArray()) {
            return true;
        }
        for (JsonElement f : forms.getAsJsonArray()) {
            String value = formValue(member, f.getAsJsonObject().get("id").getAsString());
            if (value == null || !f.getAsJsonObject().getAsJsonArray("answers").contains(new com.google.gson.JsonPrimitive(value))) {
                return false;
            }
        }
        return true;
    }

    private boolean groupsMatch(JsonObject user, JsonElement groups) {
        if (groups == null || !groups.isJsonArray()) {
            return true;
        }
        Set<Integer> own = new HashSet<>();
        if (user.has("group_ids")) {
            for (JsonElement id : user.getAsJsonArray("group_ids")) {
                own.add(id.getAsInt());
            }
        }
        for (JsonElement condition : groups.getAsJsonArray()) {
            JsonObject c = condition.getAsJsonObject();
            boolean match = false;
            for (int groupId : own) {
                if (c.has("ids") && c.getAsJsonArray("ids").contains(new com.google.gson.JsonPrimitive(groupId))) {
                    match = true;
                }
                if (c.has("ids_with_inheritance")) {
                    for (JsonElement inherited : c.getAsJsonArray("ids_with_inheritance")) {
                        JsonObject g = store.byId("groups", groupId);
                        match |= groupId == inherited.getAsInt() || (g != null && isBelow(g, inherited.getAsInt()));
                    }
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    // ---- badges ----

    /** {"badges": every badge with the employee's award where there is one, "categories"}. */
    private JsonObject badges(JsonObject member, int viewerId) {
        int userId = member.get("user_id").getAsInt();
        JsonArray badges = new JsonArray();
        for (JsonElement e : store.list("badges")) {
            JsonObject badge = e.getAsJsonObject();
            JsonObject assignment = null;
            for (JsonElement a : store.list("badge_assignments")) {
                JsonObject candidate = a.getAsJsonObject();
                if (Json.integer(candidate, "user_id", 0) == userId && Json.integer(candidate, "badge_id", 0) == badge.get("id").getAsInt()) {
                    assignment = candidate;
                }
            }
            badges.add(reward(badge, assignment, viewerId));
        }
        JsonObject result = new JsonObject();
        result.add("badges", badges);
        result.add("categories", store.list("badge_categories").deepCopy());
        return result;
    }

    /** RewardDto of a badge, awarded when there is an assignment. */
    private JsonObject reward(JsonObject badge, JsonObject assignment, int viewerId) {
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
        reward.addProperty("is_new", 0);
        boolean own = assignment != null && Json.integer(assignment, "assigner_id", 0) == viewerId;
        reward.addProperty("can_reject", own ? 1 : 0);
        JsonObject assigner = assignment == null ? null : store.user(Json.integer(assignment, "assigner_id", 0));
        reward.addProperty("assigner_type", assigner == null ? null : "user");
        reward.addProperty("assigner_name", assigner == null ? null : name(assigner));
        reward.add("assigner_avatar", assigner == null ? null : assigner.get("avatar"));
        return reward;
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

    /** {"badge_id", "user_id", "comment"}: a manager awards a badge to someone in the team, once. */
    private int assign(JsonObject caller, JsonObject body) {
        int callerId = caller.get("id").getAsInt();
        int userId = Json.integer(body, "user_id", 0);
        JsonObject badge = store.byId("badges", Json.integer(body, "badge_id", 0));
        if (badge == null) {
            throw new ApiError(8001, "The badge cannot be awarded");
        }
        if (!below(callerId).contains(userId)) {
            throw new ApiError(8002, "The badge is not available to this user");
        }
        for (JsonElement a : store.list("badge_assignments")) {
            if (Json.integer(a.getAsJsonObject(), "user_id", 0) == userId && Json.integer(a.getAsJsonObject(), "badge_id", 0) == badge.get("id").getAsInt()) {
                throw new ApiError(8002, "The user already holds the badge");
            }
        }
        if (Json.integer(badge, "is_limited", 0) == 1 && remaining(badge) == 0) {
            throw new ApiError(8003, "No more of this badge can be given");
        }
        JsonObject assignment = new JsonObject();
        assignment.addProperty("id", store.nextId("badge_assignments"));
        assignment.addProperty("badge_id", badge.get("id").getAsInt());
        assignment.addProperty("user_id", userId);
        assignment.addProperty("assigner_id", callerId);
        assignment.addProperty("comment", Json.str(body, "comment"));
        assignment.addProperty("award_date", System.currentTimeMillis() / 1000);
        assignment.addProperty("is_new", 1);
        store.list("badge_assignments").add(assignment);
        return 1;
    }

    /** {"badge_assignment_id"}: the manager who gave a badge takes it back. */
    private int remove(JsonObject caller, int assignmentId) {
        JsonObject assignment = store.byId("badge_assignments", assignmentId);
        if (assignment == null) {
            throw new ApiError(8001, "No such award");
        }
        if (Json.integer(assignment, "assigner_id", 0) != caller.get("id").getAsInt()) {
            throw new ApiError(8001, "Only who gave the badge can take it back");
        }
        store.list("badge_assignments").remove(assignment);
        return 1;
    }
}
