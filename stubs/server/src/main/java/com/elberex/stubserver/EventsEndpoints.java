package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Events and plans (events module): the records of the seed's "events" list, each user's status in
 * them (their "participants"), the user's "new" flags and favourites, the video conference of a
 * conference event, and the PDF attachments ("events_files", served under events/files/).
 * <p>
 * Seed dates are relative, so the data stays current: an event starts "starts_in_hours" after
 * today's 00:00 UTC, lasts "duration_hours", and its registration closes "registration_closes_in_hours"
 * after the same midnight. A plan ("without_date": 1) has no dates. "participants" holds
 * {user_id, status, admin_comment} (status as EventDto's user_status codes); "participants_limit"
 * above 0 caps those with status 1 to 4. A user's own flags live in {@code userData(id).events}:
 * the ids whose "new" flag was cleared ("seen") and the favourite ids.
 */
final class EventsEndpoints {
    static final String FILES_PATH = "events/files/";

    /** EventDto.user_status codes. */
    private static final int NOT_REQUESTED = 0;
    private static final int REQUESTED = 1;
    private static final int CONFIRMED = 2;
    private static final int WAITING_CONFIRMATION = 3;
    private static final int PARTICIPATED = 4;
    private static final int REJECTED = 5;

    /** Filter ids of filters[] (EventsApiServiceKt) and the event fields they select. */
    private static final int FILTER_REQUIRED = 1;
    private static final int FILTER_NOT_REQUIRED = 2;
    private static final int FILTER_ONLINE = 3;
    private static final int FILTER_OFFLINE = 4;
    private static final int FILTER_ZOOM = 5;
    private static final int VISIT_REQUIRED = 1;
    private static final int VISIT_NOT_REQUIRED = 2;
    private static final int TYPE_OFFLINE = 1;
    private static final int TYPE_ONLINE = 2;
    private static final int TYPE_ZOOM = 3;

    /** Key of the conference signatures (the stand-in's own, not a real provider's). */
    private static final byte[] SIGNATURE_KEY = "elberex-stand-in-conference".getBytes(StandardCharsets.UTF_8);

    /** Seed fields the server keeps to itself. */
    private static final String[] SERVER_FIELDS = {"starts_in_hours", "duration_hours",
            "registration_closes_in_hours", "participants", "participants_limit", "zoom"};

    private final Store store;

    EventsEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("events", r -> list(r.userId(), r.query("scope"), filters(r.queryAll("filters[]")),
                r.query("offset") == null ? null : r.queryInt("offset", 0),
                r.query("limit") == null ? null : r.queryInt("limit", Json.PER_PAGE), r.query("text_query")));
        router.post("events", r -> byIds(r.userId(), r.body()));
        router.post("events/clear-is-new", r -> clearIsNew(r.userId(), r.body()));
        router.post("events/{id}/join", r -> join(r.user(), r.paramInt("id")));
        router.post("events/{id}/leave", r -> leave(r.user(), r.paramInt("id")));
        router.get("events/{id}/zoom/configuration", r -> conference(r.user(), r.paramInt("id")));
        router.get("events/files/{name}", r -> file(r.param("name")));
    }

    /**
     * GET events: the user's events of a scope ("all" when none; "events" dated, "plans" dateless,
     * "my_events" dated ones the user applied for), narrowed by filters and text, one page of limit
     * items from offset. Without an offset the page opens at the upcoming events, with a quarter
     * page of earlier ones above. A limit of 0 gives no items, only the counts.
     */
    private JsonObject list(int userId, String scope, List<Integer> filters, Integer offset, Integer limit, String text) {
        long now = now();
        List<JsonObject> inScope = new ArrayList<>();
        for (JsonElement element : store.list("events")) {
            JsonObject event = element.getAsJsonObject();
            if (inScope(event, scope == null ? "all" : scope, userId)) {
                inScope.add(event);
            }
        }
        inScope.sort(Comparator.comparingLong((JsonObject event) -> isPlan(event) ? Long.MAX_VALUE : startDate(event))
                .thenComparingInt(event -> event.get("id").getAsInt()));
        int newCount = 0;
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject event : inScope) {
            if (isNew(userId, event)) {
                newCount++;
            }
            if (matches(event, filters) && contains(event, text)) {
                matching.add(event);
            }
        }
        int size = limit == null || limit < 0 ? Json.PER_PAGE : limit;
        int from;
        if (offset != null) {
            from = Math.max(0, Math.min(offset, matching.size()));
        } else {
            int upcoming = 0;
            while (upcoming < matching.size() && !isPlan(matching.get(upcoming)) && startDate(matching.get(upcoming)) < now) {
                upcoming++;
            }
            from = Math.max(0, Math.min(upcoming - size / 4, matching.size() - size));
        }
        JsonArray events = new JsonArray();
        for (int i = from; i < Math.min(matching.size(), from + size); i++) {
            events.add(dto(userId, matching.get(i)));
        }
        return response(events, size, from, matching.size(), newCount);
    }

    /** POST events {"events": [ids]}: those events, for the user; unknown ids are left out. */
    private JsonObject byIds(int userId, JsonObject body) {
        JsonArray events = new JsonArray();
        int newCount = 0;
        for (int id : ids(body)) {
            JsonObject event = store.byId("events", id);
            if (event != null) {
                events.add(dto(userId, event));
                newCount += isNew(userId, event) ? 1 : 0;
            }
        }
        return response(events, events.size(), 0, events.size(), newCount);
    }

    /** POST events/clear-is-new {"events": [ids]}: those are no longer new for the user. */
    private int clearIsNew(int userId, JsonObject body) {
        JsonArray seen = state(userId).getAsJsonArray("seen");
        for (int id : ids(body)) {
            if (store.byId("events", id) != null && !has(seen, id)) {
                seen.add(id);
            }
        }
        return 1;
    }

    /**
     * POST events/{id}/join: applies for the event. With confirm_visit the application waits for the
     * organiser (under consideration), otherwise the user is in at once.
     */
    private JsonObject join(JsonObject user, int id) {
        int userId = user.get("id").getAsInt();
        JsonObject event = event(id);
        if (status(event, userId) != NOT_REQUESTED) {
            throw new ApiError(9001, "User is already in the event");
        }
        if (registrationClosed(event)) {
            throw new ApiError(9002, "Registration is already closed");
        }
        if (limitReached(event)) {
            throw new ApiError(9000, "The participant limit is reached");
        }
        setStatus(event, userId, Json.integer(event, "confirm_visit", 0) == 1 ? REQUESTED : CONFIRMED);
        return single(userId, event);
    }

    /**
     * POST events/{id}/leave: withdraws an application still under consideration at any time, and a
     * confirmed place while registration is open.
     */
    private JsonObject leave(JsonObject user, int id) {
        int userId = user.get("id").getAsInt();
        JsonObject event = event(id);
        int status = status(event, userId);
        if (status != REQUESTED && status != CONFIRMED) {
            throw new ApiError(9003, "User does not participate in the event");
        }
        if (status == CONFIRMED && registrationClosed(event)) {
            throw new ApiError(9002, "Registration is already closed");
        }
        setStatus(event, userId, NOT_REQUESTED);
        return single(userId, event);
    }

    /**
     * GET events/{id}/zoom/configuration: the video conference of a conference event for one of its
     * hosts, or for a participant (confirmed when the event needs confirmation).
     */
    private JsonObject conference(JsonObject user, int id) throws GeneralSecurityException {
        int userId = user.get("id").getAsInt();
        JsonObject event = event(id);
        JsonObject zoom = event.has("zoom") && event.get("zoom").isJsonObject() ? event.getAsJsonObject("zoom") : null;
        if (Json.integer(event, "type", 0) != TYPE_ZOOM || zoom == null) {
            throw new ApiError(1007, "The event has no video conference");
        }
        boolean host = zoom.has("host_ids") && has(zoom.getAsJsonArray("host_ids"), userId);
        int status = status(event, userId);
        boolean admitted = Json.integer(event, "confirm_visit", 0) == 1
                ? status == CONFIRMED || status == WAITING_CONFIRMATION || status == PARTICIPATED
                : status != NOT_REQUESTED && status != REJECTED;
        if (!host && !admitted) {
            throw new ApiError(9003, "User does not participate in the event");
        }
        String meetingId = Json.str(zoom, "meeting_id");
        int role = host ? 1 : 0;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SIGNATURE_KEY, "HmacSHA256"));
        String signature = Base64.getUrlEncoder().withoutPadding().encodeToString(
                mac.doFinal((meetingId + "." + userId + "." + role).getBytes(StandardCharsets.UTF_8)));
        JsonObject configuration = new JsonObject();
        configuration.addProperty("is_host", role);
        configuration.addProperty("url", Json.str(event, "url"));
        configuration.addProperty("meeting_id", meetingId);
        configuration.addProperty("user_name", (Json.str(user, "first_name") + " " + Json.str(user, "last_name")).trim());
        configuration.addProperty("signature", signature);
        configuration.addProperty("user_id", String.valueOf(userId));
        configuration.addProperty("password", Json.str(zoom, "password"));
        configuration.addProperty("user_token", "");
        configuration.addProperty("zoom_access_token", "");
        JsonObject result = new JsonObject();
        result.add("configuration", configuration);
        return result;
    }

    /** GET events/files/{name}: an attachment of events_files, a one-page PDF of its title and lines. */
    private Response file(String name) {
        JsonObject spec = store.object("events_files").getAsJsonObject(name);
        if (spec == null) {
            return Response.json(404, Json.error(404, "No such file: " + name, null));
        }
        byte[] bytes = pdf(spec);
        Response response = new Response(200, "application/pdf", " ".repeat(bytes.length));
        System.arraycopy(bytes, 0, response.body, 0, bytes.length);
        return response;
    }

    /** Marks or unmarks an event as a user's favourite (for the app's favourites, type "event"). */
    static void setFavorite(Store store, int userId, int id, boolean favorite) {
        JsonArray favorites = state(store, userId).getAsJsonArray("favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getAsInt() == id) {
                favorites.remove(i);
            }
        }
        if (favorite) {
            favorites.add(id);
        }
    }

    /** The EventDto of an event as the user sees it. */
    private JsonObject dto(int userId, JsonObject event) {
        JsonObject dto = event.deepCopy();
        for (String field : SERVER_FIELDS) {
            dto.remove(field);
        }
        int id = event.get("id").getAsInt();
        boolean plan = isPlan(event);
        long start = plan ? 0 : startDate(event);
        long end = plan ? 0 : endDate(event);
        dto.addProperty("without_date", plan ? 1 : 0);
        dto.addProperty("start_date", start);
        dto.addProperty("end_date", end);
        // The length of the event in seconds.
        dto.addProperty("event_time", end - start);
        dto.addProperty("register_end_date", plan ? 0 : registerEndDate(event));
        JsonObject participant = participant(event, userId);
        dto.addProperty("user_status", participant == null ? NOT_REQUESTED : Json.integer(participant, "status", NOT_REQUESTED));
        String comment = participant == null ? null : Json.str(participant, "admin_comment");
        dto.addProperty("admin_comment", comment == null ? "" : comment);
        dto.addProperty("is_limit_reached", limitReached(event) ? 1 : 0);
        dto.addProperty("is_new", isNew(userId, event) ? 1 : 0);
        dto.addProperty("is_favorite", has(state(userId).getAsJsonArray("favorites"), id) ? 1 : 0);
        for (String text : new String[]{"address", "url", "trainer_name", "trainer_organization", "name"}) {
            if (!dto.has(text) || dto.get(text).isJsonNull()) {
                dto.addProperty(text, "");
            }
        }
        JsonObject pdf = dto.has("materials") && dto.get("materials").isJsonObject()
                && dto.getAsJsonObject("materials").get("pdf") instanceof JsonObject
                ? dto.getAsJsonObject("materials").getAsJsonObject("pdf") : null;
        if (pdf != null) {
            String url = Json.str(pdf, "url");
            int at = url == null ? -1 : url.indexOf(FILES_PATH);
            JsonObject spec = at < 0 ? null : store.object("events_files").getAsJsonObject(url.substring(at + FILES_PATH.length()));
            if (spec != null) {
                pdf.addProperty("size", pdf(spec).length);
            }
        }
        return dto;
    }

    private JsonObject single(int userId, JsonObject event) {
        JsonObject result = new JsonObject();
        result.add("event", dto(userId, event));
        return result;
    }

    /** EventsResponse: the events and {"pagination": {limit, offset, total_count}, "news_count"}. */
    private static JsonObject response(JsonArray events, int limit, int offset, int total, int newCount) {
        JsonObject pagination = new JsonObject();
        pagination.addProperty("limit", limit);
        pagination.addProperty("offset", offset);
        pagination.addProperty("total_count", total);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        meta.addProperty("news_count", newCount);
        JsonObject result = new JsonObject();
        result.add("events", events);
        result.add("meta", meta);
        return result;
    }

    private boolean inScope(JsonObject event, String scope, int userId) {
        switch (scope) {
            case "all":
                return true;
            case "events":
                return !isPlan(event);
            case "plans":
                return isPlan(event);
            case "my_events":
                return !isPlan(event) && status(event, userId) != NOT_REQUESTED;
            default:
                throw new ApiError(1007, "Invalid scope");
        }
    }

    /**
     * Filters 1 and 2 choose the required and the optional events, 3, 4 and 5 the online, offline and
     * conference ones; a group with none of its filters chosen does not narrow the list.
     */
    private static boolean matches(JsonObject event, List<Integer> filters) {
        int visit = Json.integer(event, "visit_type", 0);
        int type = Json.integer(event, "type", 0);
        boolean visitGroup = filters.contains(FILTER_REQUIRED) || filters.contains(FILTER_NOT_REQUIRED);
        boolean typeGroup = filters.contains(FILTER_ONLINE) || filters.contains(FILTER_OFFLINE) || filters.contains(FILTER_ZOOM);
        boolean visitMatches = !visitGroup
                || filters.contains(FILTER_REQUIRED) && visit == VISIT_REQUIRED
                || filters.contains(FILTER_NOT_REQUIRED) && visit == VISIT_NOT_REQUIRED;
        boolean typeMatches = !typeGroup
                || filters.contains(FILTER_ONLINE) && type == TYPE_ONLINE
                || filters.contains(FILTER_OFFLINE) && type == TYPE_OFFLINE
                || filters.contains(FILTER_ZOOM) && type == TYPE_ZOOM;
        return visitMatches && typeMatches;
    }

    /** Whether the name or description holds the text (case-insensitive); no text matches all. */
    private static boolean contains(JsonObject event, String text) {
        if (text == null || text.isBlank()) {
            return true;
        }
        String needle = text.trim().toLowerCase(Locale.ROOT);
        for (String field : new String[]{"name", "description"}) {
            String value = Json.str(event, field);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private static List<Integer> filters(List<String> values) {
        List<Integer> filters = new ArrayList<>();
        for (String value : values) {
            try {
                filters.add(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                throw new ApiError(1007, "Invalid filters");
            }
        }
        return filters;
    }

    /**
     * A dated event's registration is closed once its registration end, or without one its start,
     * has passed; a plan's never closes.
     */
    private static boolean registrationClosed(JsonObject event) {
        if (isPlan(event)) {
            return false;
        }
        long end = registerEndDate(event);
        return now() >= (end > 0 ? end : startDate(event));
    }

    private static boolean limitReached(JsonObject event) {
        int limit = Json.integer(event, "participants_limit", 0);
        if (limit <= 0) {
            return false;
        }
        int taken = 0;
        for (JsonElement element : participants(event)) {
            int status = Json.integer(element.getAsJsonObject(), "status", NOT_REQUESTED);
            if (status >= REQUESTED && status <= PARTICIPATED) {
                taken++;
            }
        }
        return taken >= limit;
    }

    private static int status(JsonObject event, int userId) {
        JsonObject participant = participant(event, userId);
        return participant == null ? NOT_REQUESTED : Json.integer(participant, "status", NOT_REQUESTED);
    }

    private static void setStatus(JsonObject event, int userId, int status) {
        JsonObject participant = participant(event, userId);
        if (participant == null) {
            participant = new JsonObject();
            participant.addProperty("user_id", userId);
            participants(event).add(participant);
        }
        participant.addProperty("status", status);
        participant.remove("admin_comment");
    }

    private static JsonObject participant(JsonObject event, int userId) {
        for (JsonElement element : participants(event)) {
            if (Json.integer(element.getAsJsonObject(), "user_id", 0) == userId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray participants(JsonObject event) {
        if (!event.has("participants") || !event.get("participants").isJsonArray()) {
            event.add("participants", new JsonArray());
        }
        return event.getAsJsonArray("participants");
    }

    private boolean isNew(int userId, JsonObject event) {
        return !has(state(userId).getAsJsonArray("seen"), event.get("id").getAsInt());
    }

    private JsonObject event(int id) {
        JsonObject event = store.byId("events", id);
        if (event == null) {
            throw new ApiError(1007, "Unknown event id " + id);
        }
        return event;
    }

    private static boolean isPlan(JsonObject event) {
        return Json.integer(event, "without_date", 0) == 1;
    }

    /** Today's 00:00 UTC in seconds: the base of the seed's relative dates. */
    private static long midnight() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long startDate(JsonObject event) {
        return midnight() + hours(event, "starts_in_hours");
    }

    private static long endDate(JsonObject event) {
        return startDate(event) + hours(event, "duration_hours");
    }

    /** 0 when the event names no registration end. */
    private static long registerEndDate(JsonObject event) {
        return event.has("registration_closes_in_hours") ? midnight() + hours(event, "registration_closes_in_hours") : 0;
    }

    private static long hours(JsonObject event, String key) {
        JsonElement value = event.get(key);
        return value == null || value.isJsonNull() ? 0 : Math.round(value.getAsDouble() * 3600);
    }

    /** The ids of {"events": [ids]}; a missing list asks for none. */
    private static List<Integer> ids(JsonObject body) {
        List<Integer> ids = new ArrayList<>();
        JsonElement list = body.get("events");
        if (list == null || list.isJsonNull()) {
            return ids;
        }
        if (!list.isJsonArray()) {
            throw new ApiError(1007, "Invalid events");
        }
        for (JsonElement id : list.getAsJsonArray()) {
            try {
                ids.add(id.getAsInt());
            } catch (RuntimeException notANumber) {
                throw new ApiError(1007, "Invalid events");
            }
        }
        return ids;
    }

    private static boolean has(JsonArray ids, int id) {
        for (JsonElement element : ids) {
            if (element.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    /** The user's events state, with its parts created on first use. */
    private JsonObject state(int userId) {
        return state(store, userId);
    }

    private static JsonObject state(Store store, int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("events")) {
            data.add("events", new JsonObject());
        }
        JsonObject state = data.getAsJsonObject("events");
        for (String key : new String[]{"seen", "favorites"}) {
            if (!state.has(key)) {
                state.add(key, new JsonArray());
            }
        }
        return state;
    }

    /** A one-page PDF showing the spec's "title" and its "lines" below it. */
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
}
