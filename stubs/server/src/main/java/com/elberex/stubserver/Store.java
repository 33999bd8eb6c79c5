package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The in-memory data of the stand-in server: a copy of seed.json that endpoints read and change,
 * plus the issued tokens and the codes "sent" by SMS or mail (kept in an outbox and printed).
 * Keys of seed.json are the names used by {@link #list} and {@link #object}; data the app posts per
 * user goes under {@link #userData}.
 */
public final class Store {
    public static final long TOKEN_LIFETIME_SECONDS = 3600;

    private static final class Session {
        final int userId;
        final long expiresAt;

        Session(int userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, String> outbox = new LinkedHashMap<>();
    private JsonObject data;

    public Store() {
        reset();
    }

    /** Back to the seed data: drops tokens, codes and everything stored since. */
    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        accessTokens.clear();
        refreshTokens.clear();
        outbox.clear();
    }

    /** Replaces one top-level key's value until the next reset. */
    public synchronized void seed(String key, JsonElement value) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("No key");
        }
        data.add(key, value);
    }

    /** The live array under key (created empty when the seed has none). */
    public JsonArray list(String key) {
        if (!data.has(key) || !data.get(key).isJsonArray()) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The live object under key (created empty when the seed has none). */
    public JsonObject object(String key) {
        if (!data.has(key) || !data.get(key).isJsonObject()) {
            data.add(key, new JsonObject());
        }
        return data.getAsJsonObject(key);
    }

    /** The item of list(key) whose "id" is id, or null. */
    public JsonObject byId(String key, int id) {
        for (JsonElement item : list(key)) {
            if (item.isJsonObject() && Json.integer(item.getAsJsonObject(), "id", Integer.MIN_VALUE) == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** One more than the highest "id" in list(key). */
    public int nextId(String key) {
        int max = 0;
        for (JsonElement item : list(key)) {
            if (item.isJsonObject()) {
                max = Math.max(max, Json.integer(item.getAsJsonObject(), "id", 0));
            }
        }
        return max + 1;
    }

    /** A live object for what the app posts on behalf of one user (statistics, cart, answers...). */
    public JsonObject userData(int userId) {
        JsonObject all = object("user_data");
        String key = String.valueOf(userId);
        if (!all.has(key)) {
            all.add(key, new JsonObject());
        }
        return all.getAsJsonObject(key);
    }

    public JsonObject user(int id) {
        return byId("users", id);
    }

    /** The user whose login, e-mail or phone equals value (case-insensitive), or null. */
    public JsonObject userByLogin(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        for (JsonElement item : list("users")) {
            JsonObject user = item.getAsJsonObject();
            for (String field : new String[]{"login", "email", "phone"}) {
                String own = Json.str(user, field);
                if (own != null && own.equalsIgnoreCase(value.trim())) {
                    return user;
                }
            }
        }
        return null;
    }

    /** New access and refresh tokens for the user: {"access_token","refresh_token","expires_in"}. */
    public JsonObject issueTokens(JsonObject user) {
        int userId = user.get("id").getAsInt();
        String access = token();
        String refresh = token();
        accessTokens.put(access, new Session(userId, System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000));
        refreshTokens.put(refresh, userId);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", access);
        tokens.addProperty("refresh_token", refresh);
        tokens.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        return tokens;
    }

    /** The user of a live access token, or null for an unknown or expired one. */
    public JsonObject userForToken(String access) {
        Session session = accessTokens.get(access);
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            accessTokens.remove(access);
            return null;
        }
        return user(session.userId);
    }

    /** The user of a refresh token, the token kept for a later refresh. */
    public JsonObject refreshTokenUser(String refresh) {
        Integer userId = refresh == null ? null : refreshTokens.get(refresh);
        return userId == null ? null : user(userId);
    }

    /** Spends a refresh token: its user, or null when unknown or already spent. */
    public JsonObject takeRefreshToken(String refresh) {
        Integer userId = refresh == null ? null : refreshTokens.remove(refresh);
        return userId == null ? null : user(userId);
    }

    /** Ends every session of the user (after a password change). */
    public void dropTokens(int userId) {
        accessTokens.values().removeIf(session -> session.userId == userId);
        refreshTokens.values().removeIf(id -> id == userId);
    }

    /** "Sends" a fresh 4-digit code (the length the app's code screens send at) to an address (phone or e-mail): kept in the outbox and printed. */
    public String sendCode(String address) {
        String code = String.format("%04d", random.nextInt(10_000));
        outbox.put(address.toLowerCase(), code);
        System.out.println("stand-in server: code " + code + " sent to " + address);
        return code;
    }

    /** The last code sent to the address, or null. */
    public synchronized String lastCodeSentTo(String address) {
        return address == null ? null : outbox.get(address.toLowerCase());
    }

    /** Forgets the code sent to the address once it has been used. */
    public void spendCode(String address) {
        outbox.remove(address.toLowerCase());
    }

    /** A random hex token (48 characters). */
    public String randomToken() {
        return token();
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
