package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The knowledge base (info module): categories, their subcategories and materials from the seed
 * (info_categories, info_subcategories, info_materials), with each user's view dates, "new" flags
 * and favourites, and the files the records point to (info_files, served under info/files/).
 * <p>
 * A user's own state lives in {@code userData(id).info}: view dates per id, the ids whose "new"
 * flag was cleared, and the favourite ids. A record is new until its flag is cleared; a plain
 * category is new while any of its materials is.
 */
final class InfoEndpoints {
    static final String FILES_PATH = "info/files/";
    /** 2026-01-01 00:00 UTC, the time of every entry of a served archive. */
    private static final long ZIP_TIME = 1767225600000L;

    private final Store store;

    InfoEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("info", r -> allCategories(state(r.userId())));
        router.post("info", r -> byIds(state(r.userId()), r.body()));
        router.get("info/updates", r -> updates(state(r.userId())));
        router.post("info/views", r -> views(state(r.userId()), r.body()));
        router.post("info/clear-is-new", r -> clearIsNew(state(r.userId()), r.body()));
        router.post("info/favorites", r -> favorites(state(r.userId()), r.body()));
        router.get("info/files/{name}", r -> file(r.param("name")));
    }

    /** GET info: every category with the user's flags and its subcategories. */
    private JsonArray allCategories(JsonObject state) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement category : store.list("info_categories")) {
            JsonObject dto = category(state, category.getAsJsonObject());
            JsonArray subcategories = new JsonArray();
            for (JsonObject sub : subcategoriesOf(dto.get("id").getAsInt())) {
                subcategories.add(sub.deepCopy());
            }
            dto.add("subcategories", subcategories);
            result.add(dto);
        }
        return result;
    }

    /** POST info: the records of the ids asked for, by kind; an empty or missing list asks for none. */
    private JsonObject byIds(JsonObject state, JsonObject body) throws IOException {
        JsonObject result = new JsonObject();
        JsonArray categories = new JsonArray();
        for (int id : ids(body, "categories")) {
            JsonObject category = store.byId("info_categories", id);
            if (category != null) {
                categories.add(category(state, category));
            }
        }
        JsonArray subcategories = new JsonArray();
        for (int id : ids(body, "subcategories")) {
            JsonObject sub = store.byId("info_subcategories", id);
            if (sub != null) {
                subcategories.add(sub.deepCopy());
            }
        }
        JsonArray materials = new JsonArray();
        for (int id : ids(body, "materials")) {
            JsonObject material = store.byId("info_materials", id);
            if (material != null) {
                materials.add(material(state, material));
            }
        }
        result.add("categories", categories);
        result.add("materials", materials);
        result.add("subcategories", subcategories);
        return result;
    }

    /** GET info/updates: update stamps of every record with the user's flags. */
    private JsonObject updates(JsonObject state) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : store.list("info_categories")) {
            JsonObject category = element.getAsJsonObject();
            int id = category.get("id").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("is_new", categoryIsNew(state, category) ? 1 : 0);
            item.addProperty("updated_at", updatedAt(category));
            item.addProperty("view_date", Json.integer(state.getAsJsonObject("category_views"), String.valueOf(id), 0));
            categories.add(item);
        }
        JsonArray subcategories = new JsonArray();
        for (JsonElement element : store.list("info_subcategories")) {
            JsonObject sub = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", sub.get("id").getAsInt());
            item.addProperty("updated_at", updatedAt(sub));
            subcategories.add(item);
        }
        JsonArray materials = new JsonArray();
        for (JsonElement element : store.list("info_materials")) {
            JsonObject material = element.getAsJsonObject();
            int id = material.get("id").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("is_favorite", contains(state, "favorite_materials", id) ? 1 : 0);
            item.addProperty("is_new", contains(state, "seen_materials", id) ? 0 : 1);
            item.addProperty("updated_at", updatedAt(material));
            item.addProperty("view_date", Json.integer(state.getAsJsonObject("material_views"), String.valueOf(id), 0));
            materials.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("categories", categories);
        result.add("materials", materials);
        result.add("subcategories", subcategories);
        return result;
    }

    /**
     * POST info/views {"categories": [{id, view_date}], "materials": [...]}: keeps the latest view
     * date of each known record and answers with the dates now stored for them.
     */
    private JsonObject views(JsonObject state, JsonObject body) {
        JsonObject result = new JsonObject();
        result.add("categories", recordViews(body, "categories", "info_categories", state.getAsJsonObject("category_views")));
        result.add("materials", recordViews(body, "materials", "info_materials", state.getAsJsonObject("material_views")));
        return result;
    }

    private JsonArray recordViews(JsonObject body, String key, String listKey, JsonObject views) {
        JsonArray stored = new JsonArray();
        for (JsonElement element : array(body, key)) {
            if (!element.isJsonObject()) {
                throw new ApiError(1007, "Invalid " + key);
            }
            JsonObject view = element.getAsJsonObject();
            int id = Json.integer(view, "id", Integer.MIN_VALUE);
            int date = Json.integer(view, "view_date", -1);
            if (id == Integer.MIN_VALUE || date < 0) {
                throw new ApiError(1007, "Invalid " + key);
            }
            if (store.byId(listKey, id) == null) {
                continue;
            }
            String field = String.valueOf(id);
            int latest = Math.max(date, Json.integer(views, field, 0));
            views.addProperty(field, latest);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("view_date", latest);
            stored.add(item);
        }
        return stored;
    }

    /** POST info/clear-is-new {"html_categories": [ids], "materials": [ids]}: those are no longer new. */
    private int clearIsNew(JsonObject state, JsonObject body) {
        for (int id : ids(body, "html_categories")) {
            add(state, "seen_categories", id);
        }
        for (int id : ids(body, "materials")) {
            add(state, "seen_materials", id);
        }
        return 1;
    }

    /**
     * POST info/favorites {"categories": [{id, is_favorite}], "materials": [...]}: marks or unmarks
     * each known record as the user's favourite.
     */
    private int favorites(JsonObject state, JsonObject body) {
        markFavorites(state, body, "categories", "info_categories", "favorite_categories");
        markFavorites(state, body, "materials", "info_materials", "favorite_materials");
        return 1;
    }

    private void markFavorites(JsonObject state, JsonObject body, String key, String listKey, String stateKey) {
        for (JsonElement element : array(body, key)) {
            JsonObject item = element.isJsonObject() ? element.getAsJsonObject() : null;
            int id = Json.integer(item, "id", Integer.MIN_VALUE);
            if (id == Integer.MIN_VALUE) {
                throw new ApiError(1007, "Invalid " + key);
            }
            if (store.byId(listKey, id) == null) {
                throw new ApiError(1007, "Unknown " + key + " id " + id);
            }
            setFavorite(state, stateKey, id, Json.integer(item, "is_favorite", 0) == 1);
        }
    }

    /**
     * Marks or unmarks one info record as a user's favourite; type is "info" for a material and
     * "info_category" for a category, as the app's favourites use them.
     */
    static void setFavorite(Store store, int userId, String type, int id, boolean favorite) {
        setFavorite(state(store, userId), "info_category".equals(type) ? "favorite_categories" : "favorite_materials", id, favorite);
    }

    private static void setFavorite(JsonObject state, String stateKey, int id, boolean favorite) {
        if (favorite) {
            add(state, stateKey, id);
        } else {
            JsonArray ids = state.getAsJsonArray(stateKey);
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (ids.get(i).getAsInt() == id) {
                    ids.remove(i);
                }
            }
        }
    }

    /** GET info/files/{name}: a file of info_files, made from its seed description. */
    private Response file(String name) throws IOException {
        JsonObject spec = store.object("info_files").getAsJsonObject(name);
        if (spec == null) {
            return Response.json(404, Json.error(404, "No such file: " + name, null));
        }
        return binary(Json.str(spec, "content_type"), bytes(spec));
    }

    /**
     * The bytes of a file: "text" as it is, "zip" as an archive of its name-to-text entries,
     * "png" as a picture of one colour ({width, height, color}).
     */
    static byte[] bytes(JsonObject spec) throws IOException {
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
        String text = Json.str(spec, "text");
        return (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
    }

    /** A reply with a binary body (Response takes text, so its body array is filled afterwards). */
    static Response binary(String contentType, byte[] bytes) {
        Response response = new Response(200, contentType == null ? "application/octet-stream" : contentType, " ".repeat(bytes.length));
        System.arraycopy(bytes, 0, response.body, 0, bytes.length);
        return response;
    }

    /** A CategoryDto: the seed record with the user's flags and the real sizes of its files. */
    private JsonObject category(JsonObject state, JsonObject category) throws IOException {
        JsonObject dto = category.deepCopy();
        int id = dto.get("id").getAsInt();
        dto.addProperty("is_new", categoryIsNew(state, category) ? 1 : 0);
        dto.addProperty("view_date", Json.integer(state.getAsJsonObject("category_views"), String.valueOf(id), 0));
        dto.addProperty("is_favorite", contains(state, "favorite_categories", id) ? 1 : 0);
        // A device takes one of the two html files, so the larger one counts.
        long fullSize = 0;
        if (dto.has("html") && dto.get("html").isJsonObject()) {
            JsonObject html = dto.getAsJsonObject("html");
            fullSize += Math.max(sizeFile(html.get("mobile")), sizeFile(html.get("desktop")));
        }
        fullSize += sizeImage(dto.get("image"));
        for (JsonObject sub : subcategoriesOf(id)) {
            for (JsonObject material : materialsOf(sub.get("id").getAsInt())) {
                JsonObject copy = material.deepCopy();
                fullSize += sizeFile(copy.get("attachment")) + sizeImage(copy.get("image"));
            }
        }
        dto.addProperty("full_size", fullSize);
        return dto;
    }

    /** A MaterialDto: the seed record with the user's flags and the real size of its files. */
    private JsonObject material(JsonObject state, JsonObject material) throws IOException {
        JsonObject dto = material.deepCopy();
        int id = dto.get("id").getAsInt();
        dto.addProperty("is_new", contains(state, "seen_materials", id) ? 0 : 1);
        dto.addProperty("view_date", Json.integer(state.getAsJsonObject("material_views"), String.valueOf(id), 0));
        dto.addProperty("is_favorite", contains(state, "favorite_materials", id) ? 1 : 0);
        dto.addProperty("size", sizeFile(dto.get("attachment")) + sizeImage(dto.get("image")));
        return dto;
    }

    /** Sets the size of a file record that points to info_files to the file's length; returns it. */
    private long sizeFile(JsonElement element) throws IOException {
        if (element == null || !element.isJsonObject()) {
            return 0;
        }
        JsonObject file = element.getAsJsonObject();
        String url = Json.str(file, "url");
        int at = url == null ? -1 : url.indexOf(FILES_PATH);
        JsonObject spec = at < 0 ? null : store.object("info_files").getAsJsonObject(url.substring(at + FILES_PATH.length()));
        if (spec != null) {
            file.addProperty("size", bytes(spec).length);
        }
        return Json.integer(file, "size", 0);
    }

    /** Sizes every file of an Image record ({sm, md, lg, xlg, origin}); returns the largest. */
    private long sizeImage(JsonElement element) throws IOException {
        long largest = 0;
        if (element != null && element.isJsonObject()) {
            for (String size : element.getAsJsonObject().keySet()) {
                largest = Math.max(largest, sizeFile(element.getAsJsonObject().get(size)));
            }
        }
        return largest;
    }

    private boolean categoryIsNew(JsonObject state, JsonObject category) {
        int id = category.get("id").getAsInt();
        if (Json.integer(category, "is_html", 0) == 1) {
            return !contains(state, "seen_categories", id);
        }
        for (JsonObject sub : subcategoriesOf(id)) {
            for (JsonObject material : materialsOf(sub.get("id").getAsInt())) {
                if (!contains(state, "seen_materials", material.get("id").getAsInt())) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<JsonObject> subcategoriesOf(int categoryId) {
        return children("info_subcategories", categoryId);
    }

    private List<JsonObject> materialsOf(int subcategoryId) {
        return children("info_materials", subcategoryId);
    }

    private List<JsonObject> children(String key, int parentId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : store.list(key)) {
            if (Json.integer(element.getAsJsonObject(), "parent_id", 0) == parentId) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    private static long updatedAt(JsonObject record) {
        return record.has("updated_at") ? record.get("updated_at").getAsLong() : 0;
    }

    /** The user's info state, with its parts created on first use. */
    private JsonObject state(int userId) {
        return state(store, userId);
    }

    private static JsonObject state(Store store, int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("info")) {
            data.add("info", new JsonObject());
        }
        JsonObject state = data.getAsJsonObject("info");
        for (String key : new String[]{"category_views", "material_views"}) {
            if (!state.has(key)) {
                state.add(key, new JsonObject());
            }
        }
        for (String key : new String[]{"seen_categories", "seen_materials", "favorite_categories", "favorite_materials"}) {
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
