package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The discover feed (discover module): categories and their cards from the seed
 * (discover_categories, discovers), likes, views and "new" flags, comments (discover_comments), and
 * the files the cards point to (discover_files, served under discover/files/).
 * <p>
 * Likes and views are shared by everyone: a card keeps the ids of the users who liked it
 * ("liked_by") and who viewed it ("viewed_by"), and its counts are the sizes of those lists. A
 * user's own state lives in {@code userData(id).discover}: the cards whose "new" flag was cleared,
 * the favourite cards, and the comments whose "new" flag was cleared. A card is new for a user until
 * they view it or clear its flag; a comment is new until cleared, except for the user's own.
 * Times are in seconds.
 */
final class DiscoverEndpoints {
    static final String FILES_PATH = "discover/files/";

    private final Store store;

    DiscoverEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("discovers", r -> all(r.userId()));
        router.post("discovers", r -> byIds(r.userId(), r.body()));
        router.post("discovers/views", r -> views(r.userId(), r.body()));
        router.post("discovers/clear-is-new", r -> clearIsNew(r.userId(), r.body()));
        router.post("discover/likes", r -> likes(r.userId(), r.body()));
        router.get("discover/{entity_id}/comments", r -> comments(r.userId(), r.paramInt("entity_id"), r));
        router.post("discover/{entity_id}/add-comment", r -> addComment(r.userId(), r.paramInt("entity_id"), r.body()));
        router.post("discover/{entity_id}/comments/clear-is-new", r -> clearCommentsIsNew(r.userId(), r.paramInt("entity_id"), r.body()));
        router.get("discover/files/{name}", r -> file(r.param("name")));
    }

    /** GET discovers: every category (by order) with its cards, and every card. */
    private JsonObject all(int userId) throws IOException {
        JsonArray categories = new JsonArray();
        JsonArray discovers = new JsonArray();
        for (JsonObject category : sorted(store.list("discover_categories"))) {
            JsonObject dto = category(userId, category);
            dto.getAsJsonArray("discovers").forEach(discovers::add);
            categories.add(dto);
        }
        JsonObject result = new JsonObject();
        result.add("categories", categories);
        result.add("discovers", discovers);
        return result;
    }

    /** POST discovers {"discovers": [ids], "categories": [ids]}: the known records of those ids. */
    private JsonObject byIds(int userId, JsonObject body) throws IOException {
        JsonArray categories = new JsonArray();
        for (int id : ids(body, "categories")) {
            JsonObject category = store.byId("discover_categories", id);
            if (category != null) {
                categories.add(category(userId, category));
            }
        }
        JsonArray discovers = new JsonArray();
        for (int id : ids(body, "discovers")) {
            JsonObject discover = store.byId("discovers", id);
            if (discover != null) {
                discovers.add(discover(userId, discover));
            }
        }
        JsonObject result = new JsonObject();
        result.add("categories", categories);
        result.add("discovers", discovers);
        return result;
    }

    /** POST discovers/views {"views": [ids]}: the user has viewed those cards (counted once per user). */
    private int views(int userId, JsonObject body) {
        for (int id : ids(body, "views")) {
            addId(users(discover(id), "viewed_by"), userId);
        }
        return 1;
    }

    /** POST discovers/clear-is-new {"discovers": [ids]}: those cards are no longer new for the user. */
    private int clearIsNew(int userId, JsonObject body) {
        for (int id : ids(body, "discovers")) {
            discover(id);
            addId(state(userId).getAsJsonArray("seen"), id);
        }
        return 1;
    }

    /** POST discover/likes {"likes": [{"id", "like": 1 or 0}]}: likes or unlikes each card. */
    private int likes(int userId, JsonObject body) {
        for (JsonElement element : array(body, "likes")) {
            JsonObject like = element.isJsonObject() ? element.getAsJsonObject() : null;
            int id = Json.integer(like, "id", Integer.MIN_VALUE);
            int value = Json.integer(like, "like", -1);
            if (id == Integer.MIN_VALUE || (value != 0 && value != 1)) {
                throw new ApiError(1007, "Invalid likes");
            }
            JsonArray likedBy = users(discover(id), "liked_by");
            if (value == 1) {
                addId(likedBy, userId);
            } else {
                removeId(likedBy, userId);
            }
        }
        return 1;
    }

    /**
     * GET discover/{id}/comments[?offset=n][&comment_id=c]: a page of the card's comments, oldest
     * first. With an offset, the page from there; with a comment id, the page that ends with that
     * comment (or starts the list); with neither, the last page.
     */
    private JsonObject comments(int userId, int discoverId, Request request) {
        discover(discoverId);
        List<JsonObject> comments = commentsOf(discoverId);
        int total = comments.size();
        int offset;
        if (request.query("offset") != null) {
            offset = request.queryInt("offset", -1);
            if (offset < 0) {
                throw new ApiError(1007, "Invalid offset");
            }
        } else if (request.query("comment_id") != null) {
            int commentId = request.queryInt("comment_id", Integer.MIN_VALUE);
            int index = -1;
            for (int i = 0; i < total; i++) {
                if (comments.get(i).get("id").getAsInt() == commentId) {
                    index = i;
                }
            }
            if (index < 0) {
                throw new ApiError(1002, "No comment " + request.query("comment_id") + " on discover " + discoverId);
            }
            offset = Math.max(0, index - Json.PER_PAGE + 1);
        } else {
            offset = Math.max(0, total - Json.PER_PAGE);
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(total, offset + Json.PER_PAGE); i++) {
            page.add(comment(userId, comments.get(i)));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("limit", Json.PER_PAGE);
        pagination.addProperty("offset", offset);
        pagination.addProperty("total_count", total);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        meta.addProperty("news_count", newComments(userId, discoverId));
        JsonObject result = new JsonObject();
        result.add("comments", page);
        result.add("meta", meta);
        return result;
    }

    /** POST discover/{id}/add-comment {"text", "parent_id"?}: stores the user's comment; its id. */
    private int addComment(int userId, int discoverId, JsonObject body) {
        JsonObject discover = discover(discoverId);
        if (Json.integer(discover, "allow_commenting", 0) != 1) {
            throw new ApiError(2017, "Commenting is not available for discover " + discoverId);
        }
        String text = Json.str(body, "text");
        if (text == null || text.isBlank()) {
            JsonObject log = new JsonObject();
            log.addProperty("text", "The comment is empty");
            throw new ApiError(1007, "Validation failed", log);
        }
        JsonElement parentId = body.get("parent_id");
        if (parentId != null && !parentId.isJsonNull()) {
            JsonObject parent = store.byId("discover_comments", Json.integer(body, "parent_id", Integer.MIN_VALUE));
            if (parent == null || Json.integer(parent, "discover_id", 0) != discoverId) {
                JsonObject log = new JsonObject();
                log.addProperty("parent_id", "No such comment on this discover");
                throw new ApiError(1007, "Validation failed", log);
            }
        }
        JsonObject comment = new JsonObject();
        int id = store.nextId("discover_comments");
        comment.addProperty("id", id);
        comment.addProperty("discover_id", discoverId);
        comment.addProperty("user_id", userId);
        comment.addProperty("text", text.trim());
        comment.addProperty("send_time", System.currentTimeMillis() / 1000);
        comment.add("parent_id", parentId == null || parentId.isJsonNull() ? JsonNull.INSTANCE : parentId);
        store.list("discover_comments").add(comment);
        return id;
    }

    /** POST discover/{id}/comments/clear-is-new {"comments": [ids]}: those comments are no longer new. */
    private int clearCommentsIsNew(int userId, int discoverId, JsonObject body) {
        discover(discoverId);
        for (int id : ids(body, "comments")) {
            JsonObject comment = store.byId("discover_comments", id);
            if (comment == null || Json.integer(comment, "discover_id", 0) != discoverId) {
                throw new ApiError(1002, "No comment " + id + " on discover " + discoverId);
            }
            addId(state(userId).getAsJsonArray("seen_comments"), id);
        }
        return 1;
    }

    /**
     * Marks or unmarks a card as a user's favourite (type "discover" of the app's favourites);
     * for the favourites endpoints.
     */
    static void setFavorite(Store store, int userId, int id, boolean favorite) {
        JsonArray favorites = state(store, userId).getAsJsonArray("favorites");
        if (favorite) {
            addId(favorites, id);
        } else {
            removeId(favorites, id);
        }
    }

    /** GET discover/files/{name}: a file of discover_files, made from its seed description. */
    private Response file(String name) throws IOException {
        JsonObject spec = store.object("discover_files").getAsJsonObject(name);
        if (spec == null) {
            return Response.json(404, Json.error(404, "No such file: " + name, null));
        }
        byte[] bytes = bytes(spec);
        String type = Json.str(spec, "content_type");
        Response response = new Response(200, type == null ? "application/octet-stream" : type, " ".repeat(bytes.length));
        System.arraycopy(bytes, 0, response.body, 0, bytes.length);
        return response;
    }

    /**
     * The bytes of a file: "png" a picture of one colour ({width, height, color}); "wav" a quiet
     * 8-bit mono tone ({seconds, rate}), the playable track that stands in for a card's video here.
     */
    static byte[] bytes(JsonObject spec) throws IOException {
        if (spec.has("wav")) {
            JsonObject wav = spec.getAsJsonObject("wav");
            int rate = Json.integer(wav, "rate", 8000);
            int samples = rate * Json.integer(wav, "seconds", 1);
            ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
            out.write("RIFF".getBytes());
            le(out, 36 + samples, 4);
            out.write("WAVEfmt ".getBytes());
            le(out, 16, 4);
            le(out, 1, 2);      // PCM
            le(out, 1, 2);      // mono
            le(out, rate, 4);
            le(out, rate, 4);   // bytes per second
            le(out, 1, 2);      // block align
            le(out, 8, 2);      // bits per sample
            out.write("data".getBytes());
            le(out, samples, 4);
            for (int i = 0; i < samples; i++) {
                out.write(128 + (int) Math.round(16 * Math.sin(2 * Math.PI * 440 * i / rate)));
            }
            return out.toByteArray();
        }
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

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    /** A DiscoverCategoryDTO: the seed record with its cards (by order) as the user sees them. */
    private JsonObject category(int userId, JsonObject category) throws IOException {
        JsonObject dto = category.deepCopy();
        int id = dto.get("id").getAsInt();
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement element : store.list("discovers")) {
            if (Json.integer(element.getAsJsonObject(), "category_id", 0) == id) {
                own.add(element.getAsJsonObject());
            }
        }
        JsonArray discovers = new JsonArray();
        for (JsonObject discover : sorted(own)) {
            discovers.add(discover(userId, discover));
        }
        dto.add("discovers", discovers);
        return dto;
    }

    /** A DiscoverDTO: the seed record with counts, the user's flags and the real sizes of its files. */
    private JsonObject discover(int userId, JsonObject discover) throws IOException {
        JsonObject dto = discover.deepCopy();
        int id = dto.get("id").getAsInt();
        JsonArray likedBy = users(discover, "liked_by");
        JsonArray viewedBy = users(discover, "viewed_by");
        dto.remove("liked_by");
        dto.remove("viewed_by");
        JsonObject state = state(userId);
        boolean viewed = containsId(viewedBy, userId);
        dto.addProperty("likes", likedBy.size());
        dto.addProperty("views", viewedBy.size());
        dto.addProperty("is_liked", containsId(likedBy, userId) ? 1 : 0);
        dto.addProperty("is_viewed", viewed ? 1 : 0);
        dto.addProperty("is_new", viewed || containsId(state.getAsJsonArray("seen"), id) ? 0 : 1);
        dto.addProperty("is_favorite", containsId(state.getAsJsonArray("favorites"), id) ? 1 : 0);
        int own = 0;
        List<JsonObject> comments = commentsOf(id);
        for (JsonObject comment : comments) {
            if (Json.integer(comment, "user_id", 0) == userId) {
                own++;
            }
        }
        dto.addProperty("count_comments", comments.size());
        dto.addProperty("count_new_comments", newComments(userId, id));
        dto.addProperty("is_commented", own > 0 ? 1 : 0);
        for (String key : new String[]{"image", "video"}) {
            JsonElement files = dto.get(key);
            if (files != null && files.isJsonObject()) {
                for (String size : files.getAsJsonObject().keySet()) {
                    sizeFile(files.getAsJsonObject().get(size));
                }
            }
        }
        return dto;
    }

    /** A CommentDto: the stored comment with its author and the comment it answers. */
    private JsonObject comment(int userId, JsonObject comment) {
        JsonObject dto = new JsonObject();
        int id = comment.get("id").getAsInt();
        dto.addProperty("id", id);
        dto.add("user", author(comment));
        dto.add("text", comment.get("text"));
        dto.add("send_time", comment.get("send_time"));
        JsonObject parent = Json.integer(comment, "parent_id", 0) == 0 ? null : store.byId("discover_comments", Json.integer(comment, "parent_id", 0));
        if (parent == null) {
            dto.add("parent_comment", JsonNull.INSTANCE);
        } else {
            JsonObject author = author(parent);
            JsonObject answered = new JsonObject();
            answered.addProperty("id", parent.get("id").getAsInt());
            answered.add("username", author.get("name"));
            answered.add("text", parent.get("text"));
            answered.add("send_time", parent.get("send_time"));
            answered.add("type", author.get("type"));
            dto.add("parent_comment", answered);
        }
        dto.addProperty("is_new", isNew(userId, comment) ? 1 : 0);
        return dto;
    }

    /** A CommentUserDto of the comment's author; a removed user has no name or avatar. */
    private JsonObject author(JsonObject comment) {
        int userId = Json.integer(comment, "user_id", 0);
        JsonObject user = store.user(userId);
        JsonObject author = new JsonObject();
        author.addProperty("id", userId);
        author.addProperty("type", "user");
        author.add("avatar", user == null || !user.has("avatar") ? JsonNull.INSTANCE : user.get("avatar"));
        String name = user == null ? null : (nonNull(Json.str(user, "first_name")) + " " + nonNull(Json.str(user, "last_name"))).trim();
        author.addProperty("name", name == null || name.isEmpty() ? null : name);
        return author;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private boolean isNew(int userId, JsonObject comment) {
        return Json.integer(comment, "user_id", 0) != userId
                && !containsId(state(userId).getAsJsonArray("seen_comments"), comment.get("id").getAsInt());
    }

    private int newComments(int userId, int discoverId) {
        int count = 0;
        for (JsonObject comment : commentsOf(discoverId)) {
            if (isNew(userId, comment)) {
                count++;
            }
        }
        return count;
    }

    /** The card's comments, oldest first. */
    private List<JsonObject> commentsOf(int discoverId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : store.list("discover_comments")) {
            if (Json.integer(element.getAsJsonObject(), "discover_id", 0) == discoverId) {
                result.add(element.getAsJsonObject());
            }
        }
        result.sort(Comparator.<JsonObject>comparingLong(c -> c.get("send_time").getAsLong())
                .thenComparingInt(c -> c.get("id").getAsInt()));
        return result;
    }

    /** Sets the size of a file record that points to discover_files to the file's length. */
    private void sizeFile(JsonElement element) throws IOException {
        if (element == null || !element.isJsonObject()) {
            return;
        }
        JsonObject file = element.getAsJsonObject();
        String url = Json.str(file, "url");
        int at = url == null ? -1 : url.indexOf(FILES_PATH);
        JsonObject spec = at < 0 ? null : store.object("discover_files").getAsJsonObject(url.substring(at + FILES_PATH.length()));
        if (spec != null) {
            file.addProperty("size", bytes(spec).length);
        }
    }

    /** The stored card of id, or an error for an unknown one. */
    private JsonObject discover(int id) {
        JsonObject discover = store.byId("discovers", id);
        if (discover == null) {
            throw new ApiError(1002, "No discover " + id);
        }
        return discover;
    }

    /** The live user-id list under key of a card (created empty when missing). */
    private static JsonArray users(JsonObject discover, String key) {
        if (!discover.has(key) || !discover.get(key).isJsonArray()) {
            discover.add(key, new JsonArray());
        }
        return discover.getAsJsonArray(key);
    }

    private static List<JsonObject> sorted(Iterable<? extends JsonElement> records) {
        List<JsonObject> result = new ArrayList<>();
        records.forEach(element -> result.add(element.getAsJsonObject()));
        result.sort(Comparator.<JsonObject>comparingInt(r -> Json.integer(r, "order", 0))
                .thenComparingInt(r -> r.get("id").getAsInt()));
        return result;
    }

    private JsonObject state(int userId) {
        return state(store, userId);
    }

    /** The user's discover state, with its parts created on first use. */
    private static JsonObject state(Store store, int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("discover")) {
            data.add("discover", new JsonObject());
        }
        JsonObject state = data.getAsJsonObject("discover");
        for (String key : new String[]{"seen", "favorites", "seen_comments"}) {
            if (!state.has(key)) {
                state.add(key, new JsonArray());
            }
        }
        return state;
    }

    private static boolean containsId(JsonArray ids, int id) {
        for (JsonElement element : ids) {
            if (element.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static void addId(JsonArray ids, int id) {
        if (!containsId(ids, id)) {
            ids.add(id);
        }
    }

    private static void removeId(JsonArray ids, int id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsInt() == id) {
                ids.remove(i);
            }
        }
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

    /** The integer ids under key of the body. */
    private static int[] ids(JsonObject body, String key) {
        JsonArray array = array(body, key);
        int[] ids = new int[array.size()];
        for (int i = 0; i < ids.length; i++) {
            try {
                ids[i] = array.get(i).getAsInt();
            } catch (RuntimeException notAnId) {
                throw new ApiError(1007, "Invalid " + key);
            }
        }
        return ids;
    }
}
