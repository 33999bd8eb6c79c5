package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Messages module: the administrator's messages (seed key "admin_messages"), the news feed
 * ("news_feed") and the support form (posts kept under "support_feedback").
 * <p>
 * A message holds, besides its seed fields, "liked_by" (user ids) and "comments" ({id, user_id or
 * admin_name, text, send_time, parent_id, seen_by}). A user's own flags live in
 * {@code userData(id).messages}: "seen" (ids no longer new) and "unblocked".
 * <p>
 * A news item holds "owner_id", "created_at", "body" (text, images, survey, files, settings as
 * NewsBody), "seen_by", "liked_by", "votes" ({answer id: [user ids]}) and "comments" ({id,
 * user_id, message, created_at, seen_by}). Only a boss (user_type 1) posts; only the owner edits or
 * removes. Uploaded images and files are kept in "news_uploads" and served under news/uploads/.
 * <p>
 * Seed records are dated "hours_ago", relative to now, instead of by a time field.
 */
final class MessagesEndpoints {
    static final String UPLOADS_PATH = "news/uploads/";
    private static final int BOSS = 1;
    /** Codes the app's MessagesStringProvider turns into its own texts. */
    private static final int MESSAGE_UNAVAILABLE = 20001;
    private static final int COMMENTS_UNAVAILABLE = 20002;

    private final Store store;

    MessagesEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("messages", r -> messages(r.userId(), r.query("scope")));
        router.post("messages/clear-is-new", r -> clearMessagesIsNew(r.userId()));
        router.post("messages/{id}/like", r -> like(r.userId(), r.paramInt("id"), true));
        router.post("messages/{id}/unlike", r -> like(r.userId(), r.paramInt("id"), false));
        router.post("messages/{id}/unblock", r -> unblock(r.userId(), r.paramInt("id")));
        router.post("messages/{id}/add-comment", r -> addMessageComment(r.userId(), r.paramInt("id"), r.body()));
        router.post("messages/{id}/comments/clear-is-new", r -> clearCommentsIsNew(r.userId(), r.paramInt("id"), r.body()));
        router.get("message/{id}/comments", r -> messageComments(r.userId(), r.paramInt("id"),
                r.query("offset") == null ? null : r.queryInt("offset", 0),
                r.query("comment_id") == null ? null : r.queryInt("comment_id", 0)));
        router.post("feedback", r -> feedback(r.userId(), r.body()));

        router.get("news", r -> news(r.userId(), r.queryInt("page", 1), r.queryInt("per_page", Json.PER_PAGE)));
        router.post("news", r -> saveNews(r.user(), null, r.body()));
        router.get("news/item/{id}", r -> newsDto(r.userId(), newsItem(r.paramInt("id"))));
        router.post("news/item/{id}", r -> saveNews(r.user(), newsItem(r.paramInt("id")), r.body()));
        router.get("news/item/{id}/remove", r -> removeNews(r.userId(), r.paramInt("id")));
        router.post("news/item/{id}/survey", r -> vote(r.userId(), newsItem(r.paramInt("id")), r.json()));
        router.get("news/item/{id}/comments", r -> newsComments(r.userId(), newsItem(r.paramInt("id")),
                r.queryInt("page", 1), r.queryInt("per_page", Json.PER_PAGE)));
        router.post("news/item/{id}/comments", r -> addNewsComment(r.userId(), newsItem(r.paramInt("id")), r.body()));
        router.post("news/like", r -> toggleLikes(r.userId(), ids(r.json())));
        router.post("news/not_new", r -> notNew(r.userId(), ids(r.json())));
        router.post("news/images", r -> upload(r));
        router.post("news/files", r -> upload(r));
        router.get(UPLOADS_PATH + "{name}", r -> uploaded(r.param("name")));
    }

    // ---- admin messages ----

    /** GET messages: {"messages": [MessageDto]}; scope "block" gives only those still blocking the user. */
    private JsonObject messages(int userId, String scope) {
        JsonArray messages = new JsonArray();
        for (JsonElement element : store.list("admin_messages")) {
            JsonObject message = element.getAsJsonObject();
            if (!"block".equals(scope) || isBlocked(userId, message)) {
                messages.add(messageDto(userId, message));
            }
        }
        JsonObject result = new JsonObject();
        result.add("messages", messages);
        return result;
    }

    /** POST messages/clear-is-new: every message is no longer new for the user. */
    private int clearMessagesIsNew(int userId) {
        JsonArray seen = messagesState(userId).getAsJsonArray("seen");
        for (JsonElement element : store.list("admin_messages")) {
            addOnce(seen, element.getAsJsonObject().get("id").getAsInt());
        }
        return 1;
    }

    /** POST messages/{id}/like or unlike: {"message": MessageDto} after the change. */
    private JsonObject like(int userId, int id, boolean liked) {
        JsonObject message = message(id);
        JsonArray likedBy = array(message, "liked_by");
        if (liked) {
            addOnce(likedBy, userId);
        } else {
            remove(likedBy, userId);
        }
        return oneMessage(userId, message);
    }

    /** POST messages/{id}/unblock: the message stops blocking the user. */
    private JsonObject unblock(int userId, int id) {
        JsonObject message = message(id);
        addOnce(messagesState(userId).getAsJsonArray("unblocked"), id);
        return oneMessage(userId, message);
    }

    /** POST messages/{id}/add-comment {"text", "parent_id"?}: the new comment's id. */
    private int addMessageComment(int userId, int id, JsonObject body) {
        JsonObject message = message(id);
        if (Json.integer(message, "allow_commenting", 0) != 1) {
            throw new ApiError(COMMENTS_UNAVAILABLE, "Commenting is not allowed");
        }
        String text = Json.str(body, "text");
        if (text == null || text.isBlank()) {
            throw new ApiError(1007, "Empty comment", log("text", "The comment is empty"));
        }
        JsonArray comments = array(message, "comments");
        int parentId = Json.integer(body, "parent_id", 0);
        if (parentId != 0 && find(comments, parentId) == null) {
            throw new ApiError(1007, "No such comment", log("text", "The comment answered is gone"));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId(comments));
        comment.addProperty("user_id", userId);
        comment.addProperty("text", text.trim());
        comment.addProperty("send_time", now());
        if (parentId != 0) {
            comment.addProperty("parent_id", parentId);
        }
        comment.add("seen_by", ints(userId));
        comments.add(comment);
        return comment.get("id").getAsInt();
    }

    /** POST messages/{id}/comments/clear-is-new {"comments": [ids]}: those are read by the user. */
    private int clearCommentsIsNew(int userId, int id, JsonObject body) {
        JsonArray comments = array(message(id), "comments");
        for (int commentId : ids(body.get("comments"))) {
            JsonObject comment = find(comments, commentId);
            if (comment != null) {
                addOnce(array(comment, "seen_by"), userId);
            }
        }
        return 1;
    }

    /**
     * GET message/{id}/comments: one page (oldest first) from offset; with comment_id the page that
     * holds that comment; with neither the page of the user's first unread comment, else the last.
     * The meta's news_count is the number of comments still unread by the user.
     */
    private JsonObject messageComments(int userId, int id, Integer offset, Integer commentId) {
        JsonArray comments = array(message(id), "comments");
        int total = comments.size();
        int from;
        if (offset != null) {
            from = offset;
        } else {
            int target = total;
            for (int i = 0; i < total; i++) {
                JsonObject comment = comments.get(i).getAsJsonObject();
                if (commentId != null ? comment.get("id").getAsInt() == commentId : !has(array(comment, "seen_by"), userId)) {
                    target = i;
                    break;
                }
            }
            if (target == total && commentId == null) {
                target = total - 1;
            }
            from = target < 0 || target >= total ? Math.max(0, total - Json.PER_PAGE) : target / Json.PER_PAGE * Json.PER_PAGE;
        }
        from = Math.max(0, Math.min(from, total));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(total, from + Json.PER_PAGE); i++) {
            page.add(commentDto(userId, comments, comments.get(i).getAsJsonObject()));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("limit", Json.PER_PAGE);
        pagination.addProperty("offset", from);
        pagination.addProperty("total_count", total);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pagination);
        int unread = 0;
        for (JsonElement comment : comments) {
            unread += has(array(comment.getAsJsonObject(), "seen_by"), userId) ? 0 : 1;
        }
        meta.addProperty("news_count", unread);
        JsonObject result = new JsonObject();
        result.add("comments", page);
        result.add("meta", meta);
        return result;
    }

    /** POST feedback {"subject", "body", "info"}: kept for the support team. */
    private int feedback(int userId, JsonObject body) {
        String subject = Json.str(body, "subject");
        String text = Json.str(body, "body");
        if (subject == null || subject.isBlank() || text == null || text.isBlank()) {
            throw new ApiError(1007, "Subject and message are required");
        }
        JsonArray feedback = store.list("support_feedback");
        JsonObject item = new JsonObject();
        item.addProperty("id", store.nextId("support_feedback"));
        item.addProperty("user_id", userId);
        item.addProperty("subject", subject);
        item.addProperty("body", text);
        item.addProperty("info", Json.str(body, "info"));
        item.addProperty("created_at", now());
        feedback.add(item);
        return 1;
    }

    private JsonObject message(int id) {
        JsonObject message = store.byId("admin_messages", id);
        if (message == null) {
            throw new ApiError(MESSAGE_UNAVAILABLE, "Unknown message id " + id);
        }
        return message;
    }

    private JsonObject oneMessage(int userId, JsonObject message) {
        JsonObject result = new JsonObject();
        result.add("message", messageDto(userId, message));
        return result;
    }

    /** The MessageDto of a message as the user sees it. */
    private JsonObject messageDto(int userId, JsonObject message) {
        JsonArray comments = array(message, "comments");
        int newComments = 0;
        boolean commented = false;
        for (JsonElement element : comments) {
            JsonObject comment = element.getAsJsonObject();
            commented |= Json.integer(comment, "user_id", 0) == userId;
            newComments += has(array(comment, "seen_by"), userId) ? 0 : 1;
        }
        long sent = time(message, "activated_at");
        JsonObject dto = new JsonObject();
        dto.addProperty("id", message.get("id").getAsInt());
        dto.addProperty("order", Json.integer(message, "order", 0));
        dto.addProperty("text", Json.str(message, "text"));
        dto.addProperty("title", Json.str(message, "title"));
        dto.addProperty("is_new", has(messagesState(userId).getAsJsonArray("seen"), message.get("id").getAsInt()) ? 0 : 1);
        dto.addProperty("activated_at", sent);
        dto.add("image_wide", orNull(message.get("image_wide")));
        dto.addProperty("send_date", sent);
        dto.addProperty("allow_commenting", Json.integer(message, "allow_commenting", 0));
        dto.addProperty("count_likes", array(message, "liked_by").size());
        dto.addProperty("is_liked", has(array(message, "liked_by"), userId) ? 1 : 0);
        dto.addProperty("count_comments", comments.size());
        dto.addProperty("count_new_comments", newComments);
        dto.addProperty("is_commented", commented ? 1 : 0);
        dto.addProperty("is_blocked", isBlocked(userId, message) ? 1 : 0);
        String unblockText = Json.str(message, "unblock_text");
        dto.addProperty("unblock_text", unblockText == null ? "" : unblockText);
        dto.add("parent_comment", JsonNull.INSTANCE);
        String adminName = Json.str(message, "admin_name");
        dto.addProperty("admin_name", adminName == null ? "" : adminName);
        JsonElement avatar = message.get("admin_avatar");
        dto.add("admin_avatar", avatar != null && avatar.isJsonObject() ? avatar : apiFile(null, 0));
        return dto;
    }

    /** The CommentDto of a message comment; the parent is looked up in the same list. */
    private JsonObject commentDto(int userId, JsonArray comments, JsonObject comment) {
        JsonObject dto = new JsonObject();
        dto.addProperty("id", comment.get("id").getAsInt());
        dto.add("user", commentUser(comment));
        dto.addProperty("text", Json.str(comment, "text"));
        dto.addProperty("send_time", time(comment, "send_time"));
        JsonObject parent = find(comments, Json.integer(comment, "parent_id", 0));
        if (parent == null) {
            dto.add("parent_comment", JsonNull.INSTANCE);
        } else {
            JsonObject parentDto = new JsonObject();
            JsonObject author = commentUser(parent);
            parentDto.addProperty("id", parent.get("id").getAsInt());
            parentDto.add("username", author.get("name"));
            parentDto.addProperty("text", Json.str(parent, "text"));
            parentDto.addProperty("send_time", time(parent, "send_time"));
            parentDto.add("type", author.get("type"));
            dto.add("parent_comment", parentDto);
        }
        dto.addProperty("is_new", has(array(comment, "seen_by"), userId) ? 0 : 1);
        return dto;
    }

    /** {id, type, avatar, name}: an administrator's comment has no user_id; a deleted user has no name. */
    private JsonObject commentUser(JsonObject comment) {
        JsonObject author = new JsonObject();
        if (!comment.has("user_id")) {
            author.addProperty("id", 0);
            author.addProperty("type", "admin");
            author.add("avatar", JsonNull.INSTANCE);
            author.addProperty("name", Json.str(comment, "admin_name"));
            return author;
        }
        int id = comment.get("user_id").getAsInt();
        JsonObject user = store.user(id);
        author.addProperty("id", id);
        author.addProperty("type", "user");
        JsonElement avatar = user == null ? null : user.get("avatar");
        author.add("avatar", avatar != null && avatar.isJsonObject() ? avatar : JsonNull.INSTANCE);
        author.addProperty("name", user == null ? null : name(user));
        return author;
    }

    private boolean isBlocked(int userId, JsonObject message) {
        return Json.integer(message, "is_blocked", 0) == 1
                && !has(messagesState(userId).getAsJsonArray("unblocked"), message.get("id").getAsInt());
    }

    private JsonObject messagesState(int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("messages")) {
            JsonObject state = new JsonObject();
            state.add("seen", new JsonArray());
            state.add("unblocked", new JsonArray());
            data.add("messages", state);
        }
        return data.getAsJsonObject("messages");
    }

    // ---- news feed ----

    /** GET news/?page&per_page: {"news": [NewsItem], "meta": PageBean}, newest first. */
    private JsonObject news(int userId, int page, int perPage) {
        int size = perPage > 0 ? perPage : Json.PER_PAGE;
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : store.list("news_feed")) {
            items.add(element.getAsJsonObject());
        }
        items.sort(Comparator.comparingLong(this::createdAt).reversed()
                .thenComparing(Comparator.comparingInt((JsonObject item) -> item.get("id").getAsInt()).reversed()));
        JsonArray news = new JsonArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            news.add(newsDto(userId, items.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("news", news);
        result.add("meta", pageMeta(items.size(), size));
        return result;
    }

    /** POST news (item null) or news/item/{id}: a boss posts, the owner edits; the survey is fixed once posted. */
    private JsonObject saveNews(JsonObject user, JsonObject item, JsonObject body) {
        int userId = user.get("id").getAsInt();
        if (item == null && Json.integer(user, "user_type", 0) != BOSS) {
            throw new ApiError(1007, "Only a manager can post news");
        }
        if (item != null && Json.integer(item, "owner_id", 0) != userId) {
            throw new ApiError(1007, "Only the author can edit the post");
        }
        JsonObject stored = new JsonObject();
        String text = Json.str(body, "text");
        stored.addProperty("text", text == null ? null : text.trim());
        stored.add("images", files(body.get("images")));
        stored.add("files", files(body.get("files")));
        stored.add("survey", item == null ? survey(body.get("survey")) : item.getAsJsonObject("body").get("survey"));
        JsonObject settings = body.has("settings") && body.get("settings").isJsonObject() ? body.getAsJsonObject("settings") : new JsonObject();
        JsonObject storedSettings = new JsonObject();
        storedSettings.addProperty("is_comments_enabled", bool(settings, "is_comments_enabled", true));
        storedSettings.addProperty("is_shared_to_underlying_managers", bool(settings, "is_shared_to_underlying_managers", false));
        stored.add("settings", storedSettings);
        if ((text == null || text.isBlank()) && stored.getAsJsonArray("images").size() == 0
                && stored.getAsJsonArray("files").size() == 0 && stored.get("survey").isJsonNull()) {
            throw new ApiError(1007, "The post is empty");
        }
        long now = now();
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", store.nextId("news_feed"));
            item.addProperty("owner_id", userId);
            item.addProperty("created_at", now);
            item.add("seen_by", ints(userId));
            item.add("liked_by", new JsonArray());
            item.add("votes", new JsonObject());
            item.add("comments", new JsonArray());
            store.list("news_feed").add(item);
        } else {
            item.addProperty("edited_at", now);
        }
        item.addProperty("updated_at", now);
        item.add("body", stored);
        return newsDto(userId, item);
    }

    /** GET news/item/{id}/remove: the owner removes the post. */
    private int removeNews(int userId, int id) {
        JsonObject item = newsItem(id);
        if (Json.integer(item, "owner_id", 0) != userId) {
            throw new ApiError(1007, "Only the author can remove the post");
        }
        store.list("news_feed").remove(item);
        return id;
    }

    /** POST news/item/{id}/survey [answer ids]: the user's vote, replacing an earlier one. */
    private JsonObject vote(int userId, JsonObject item, JsonElement body) {
        JsonElement survey = item.getAsJsonObject("body").get("survey");
        if (survey == null || survey.isJsonNull()) {
            throw new ApiError(1007, "The post has no survey");
        }
        List<Integer> answers = ids(body);
        JsonObject votes = item.getAsJsonObject("votes");
        for (JsonElement answer : survey.getAsJsonObject().getAsJsonArray("answers")) {
            String answerId = answer.getAsJsonObject().get("id").getAsString();
            if (!votes.has(answerId)) {
                votes.add(answerId, new JsonArray());
            }
            remove(votes.getAsJsonArray(answerId), userId);
            if (answers.contains(Integer.parseInt(answerId))) {
                votes.getAsJsonArray(answerId).add(userId);
            }
        }
        return newsDto(userId, item);
    }

    /** GET news/item/{id}/comments?page&per_page: newest first; the page read is read by the user. */
    private JsonObject newsComments(int userId, JsonObject item, int page, int perPage) {
        int size = perPage > 0 ? perPage : Json.PER_PAGE;
        JsonArray comments = array(item, "comments");
        JsonArray result = new JsonArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(comments.size(), from + size); i++) {
            JsonObject comment = comments.get(comments.size() - 1 - i).getAsJsonObject();
            addOnce(array(comment, "seen_by"), userId);
            result.add(newsCommentDto(comment));
        }
        JsonObject bean = new JsonObject();
        bean.add("comments", result);
        bean.add("meta", pageMeta(comments.size(), size));
        return bean;
    }

    /** POST news/item/{id}/comments {"message"}: the new Comment, when the post allows comments. */
    private JsonObject addNewsComment(int userId, JsonObject item, JsonObject body) {
        if (!item.getAsJsonObject("body").getAsJsonObject("settings").get("is_comments_enabled").getAsBoolean()) {
            throw new ApiError(1007, "Comments are off for this post");
        }
        String message = Json.str(body, "message");
        if (message == null || message.isBlank()) {
            throw new ApiError(1007, "Empty comment");
        }
        JsonArray comments = array(item, "comments");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId(comments));
        comment.addProperty("user_id", userId);
        comment.addProperty("message", message.trim());
        comment.addProperty("created_at", now());
        comment.add("seen_by", ints(userId));
        comments.add(comment);
        return newsCommentDto(comment);
    }

    /** POST news/like [ids]: each post's like by the user is switched. */
    private int toggleLikes(int userId, List<Integer> ids) {
        for (int id : ids) {
            JsonArray likedBy = array(newsItem(id), "liked_by");
            if (has(likedBy, userId)) {
                remove(likedBy, userId);
            } else {
                likedBy.add(userId);
            }
        }
        return 1;
    }

    /** POST news/not_new [ids]: those posts are seen by the user (and counted as viewed). */
    private int notNew(int userId, List<Integer> ids) {
        for (int id : ids) {
            JsonObject item = store.byId("news_feed", id);
            if (item != null) {
                addOnce(array(item, "seen_by"), userId);
            }
        }
        return 1;
    }

    /** POST news/images or news/files (multipart, part "file"): the UploadedFile {url, size}. */
    private JsonObject upload(Request request) {
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new ApiError(1007, "Multipart body expected");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String raw = new String(request.rawBody, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("filename=\"");
            String fileName = nameAt < 0 ? "file" : headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            int id = store.nextId("news_uploads");
            String name = id + "-" + new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                    .replaceAll("[^A-Za-z0-9._-]", "_");
            JsonObject upload = new JsonObject();
            upload.addProperty("id", id);
            upload.addProperty("name", name);
            upload.addProperty("content", Base64.getEncoder().encodeToString(bytes));
            store.list("news_uploads").add(upload);
            JsonObject file = new JsonObject();
            file.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + StubServer.PREFIX + UPLOADS_PATH + name);
            file.addProperty("size", bytes.length);
            return file;
        }
        throw new ApiError(1007, "No file part");
    }

    /** GET news/uploads/{name}: the bytes of an uploaded image or file. */
    private Response uploaded(String name) {
        for (JsonElement element : store.list("news_uploads")) {
            JsonObject upload = element.getAsJsonObject();
            if (upload.get("name").getAsString().equals(name)) {
                byte[] bytes = Base64.getDecoder().decode(upload.get("content").getAsString());
                Response response = new Response(200, "application/octet-stream", " ".repeat(bytes.length));
                System.arraycopy(bytes, 0, response.body, 0, bytes.length);
                return response;
            }
        }
        return Response.json(404, Json.error(404, "No such file: " + name, null));
    }

    private JsonObject newsItem(int id) {
        JsonObject item = store.byId("news_feed", id);
        if (item == null) {
            throw new ApiError(1007, "Unknown post id " + id);
        }
        return item;
    }

    /** The NewsItem of a post as the user sees it. */
    private JsonObject newsDto(int userId, JsonObject item) {
        JsonObject owner = store.user(Json.integer(item, "owner_id", 0));
        JsonObject ownerDto = new JsonObject();
        ownerDto.addProperty("id", Json.integer(item, "owner_id", 0));
        ownerDto.addProperty("name", owner == null ? "" : name(owner));
        JsonElement avatar = owner == null ? null : owner.get("avatar");
        ownerDto.add("avatar", avatar != null && avatar.isJsonObject() ? avatar : JsonNull.INSTANCE);

        JsonObject body = item.getAsJsonObject("body").deepCopy();
        JsonElement survey = body.get("survey");
        if (survey != null && survey.isJsonObject()) {
            JsonObject votes = item.getAsJsonObject("votes");
            for (JsonElement element : survey.getAsJsonObject().getAsJsonArray("answers")) {
                JsonObject answer = element.getAsJsonObject();
                JsonArray voters = votes.has(answer.get("id").getAsString())
                        ? votes.getAsJsonArray(answer.get("id").getAsString()) : new JsonArray();
                answer.addProperty("count", voters.size());
                answer.addProperty("is_chosen", has(voters, userId));
            }
        }

        JsonArray seenBy = array(item, "seen_by");
        JsonArray comments = array(item, "comments");
        int newComments = 0;
        for (JsonElement element : comments) {
            newComments += has(array(element.getAsJsonObject(), "seen_by"), userId) ? 0 : 1;
        }
        JsonObject dto = new JsonObject();
        dto.addProperty("id", item.get("id").getAsInt());
        dto.addProperty("created_at", createdAt(item));
        dto.add("updated_at", orNull(item.get("updated_at")));
        dto.add("edited_at", orNull(item.get("edited_at")));
        dto.add("owner", ownerDto);
        dto.addProperty("is_new", !has(seenBy, userId));
        dto.add("body", body);
        dto.addProperty("views", seenBy.size());
        dto.addProperty("likes", array(item, "liked_by").size());
        dto.addProperty("is_liked", has(array(item, "liked_by"), userId));
        dto.addProperty("comments", comments.size());
        dto.addProperty("new_comments", newComments);
        return dto;
    }

    private JsonObject newsCommentDto(JsonObject comment) {
        int userId = comment.get("user_id").getAsInt();
        JsonObject user = store.user(userId);
        JsonObject owner = new JsonObject();
        owner.addProperty("id", userId);
        owner.addProperty("name", user == null ? "" : name(user));
        JsonElement avatar = user == null ? null : user.get("avatar");
        owner.add("avatar", avatar != null && avatar.isJsonObject() ? avatar : JsonNull.INSTANCE);
        JsonObject body = new JsonObject();
        body.addProperty("message", Json.str(comment, "message"));
        JsonObject dto = new JsonObject();
        dto.addProperty("id", comment.get("id").getAsInt());
        dto.add("body", body);
        dto.add("owner", owner);
        dto.addProperty("created_at", time(comment, "created_at"));
        return dto;
    }

    private long createdAt(JsonObject item) {
        return time(item, "created_at");
    }

    /** The time under key (seconds); seed records are dated "hours_ago" instead, relative to now. */
    private static long time(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : now() - Json.integer(o, "hours_ago", 0) * 3600L;
    }

    /** A posted survey with its answers numbered from 1, or null when question and answers are empty. */
    private static JsonElement survey(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return JsonNull.INSTANCE;
        }
        String question = Json.str(element.getAsJsonObject(), "question");
        JsonArray answers = new JsonArray();
        JsonElement given = element.getAsJsonObject().get("answers");
        for (JsonElement answer : given != null && given.isJsonArray() ? given.getAsJsonArray() : new JsonArray()) {
            String text = answer.isJsonObject() ? Json.str(answer.getAsJsonObject(), "text") : null;
            if (text != null && !text.isBlank()) {
                JsonObject stored = new JsonObject();
                stored.addProperty("id", answers.size() + 1);
                stored.addProperty("text", text.trim());
                answers.add(stored);
            }
        }
        if ((question == null || question.isBlank()) && answers.size() == 0) {
            return JsonNull.INSTANCE;
        }
        if (question == null || question.isBlank() || answers.size() < 2) {
            throw new ApiError(1007, "A survey needs a question and two answers");
        }
        JsonObject survey = new JsonObject();
        survey.addProperty("question", question.trim());
        survey.add("answers", answers);
        return survey;
    }

    /** UploadedFile list [{url, size}] from a posted list, dropping entries without a url. */
    private static JsonArray files(JsonElement element) {
        JsonArray files = new JsonArray();
        for (JsonElement file : element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray()) {
            String url = file.isJsonObject() ? Json.str(file.getAsJsonObject(), "url") : null;
            if (url != null && !url.isBlank()) {
                JsonObject stored = new JsonObject();
                stored.addProperty("url", url);
                stored.addProperty("size", file.getAsJsonObject().has("size") ? file.getAsJsonObject().get("size").getAsLong() : 0);
                files.add(stored);
            }
        }
        return files;
    }

    private static JsonObject pageMeta(int total, int size) {
        JsonObject meta = new JsonObject();
        meta.addProperty("pages_count", Math.max(1, (total + size - 1) / size));
        meta.addProperty("per_page", size);
        meta.addProperty("total_count", total);
        return meta;
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String name(JsonObject user) {
        return (String.valueOf(Json.str(user, "first_name")) + " " + String.valueOf(Json.str(user, "last_name"))).trim();
    }

    private static JsonObject apiFile(String url, long size) {
        JsonObject file = new JsonObject();
        file.addProperty("url", url);
        file.addProperty("size", size);
        file.add("name", JsonNull.INSTANCE);
        return file;
    }

    private static JsonElement orNull(JsonElement element) {
        return element == null ? JsonNull.INSTANCE : element;
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsInt() != 0;
    }

    private static JsonObject log(String key, String text) {
        JsonObject log = new JsonObject();
        log.addProperty(key, text);
        return log;
    }

    /** The live array under key (created empty when missing). */
    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonArray ints(int... values) {
        JsonArray array = new JsonArray();
        for (int value : values) {
            array.add(value);
        }
        return array;
    }

    /** Ids from a JSON array of numbers (a body such as [1, 2]); anything else gives none. */
    private static List<Integer> ids(JsonElement element) {
        List<Integer> ids = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement id : element.getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    private static JsonObject find(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (Json.integer(item.getAsJsonObject(), "id", Integer.MIN_VALUE) == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(JsonArray items) {
        int max = 0;
        for (JsonElement item : items) {
            max = Math.max(max, Json.integer(item.getAsJsonObject(), "id", 0));
        }
        return max + 1;
    }

    private static boolean has(JsonArray array, int value) {
        for (JsonElement element : array) {
            if (element.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private static void addOnce(JsonArray array, int value) {
        if (!has(array, value)) {
            array.add(value);
        }
    }

    private static void remove(JsonArray array, int value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsInt() == value) {
                array.remove(i);
            }
        }
    }
}
