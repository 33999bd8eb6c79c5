package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in: login with password (with lockout after repeated failures), OAuth2 through a stand-in
 * provider page, token refresh, the licence agreement, registration and password restore by code.
 */
final class AuthEndpoints {
    static final int MAX_FAILED_LOGINS = 5;
    static final int LOCK_SECONDS = 300;

    private final Store store;
    /** login (lower case) -> failed attempts in a row, and the time the lock ends. */
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final Map<String, Long> lockedUntil = new HashMap<>();
    /** one-time codes handed out by the stand-in OAuth provider page -> user id */
    private final Map<String, Integer> oauthCodes = new HashMap<>();

    AuthEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.post("auth/login", this::login);
        router.post("auth/refresh-token", this::refresh);
        router.get("auth/profiles/{id}/uri", this::oauthUri);
        router.get("auth/oauth/authorize", this::oauthAuthorize);
        router.post("auth/oauth2", this::oauth2);
        router.get("license", r -> {
            JsonObject license = new JsonObject();
            license.addProperty("license", Json.str(store.object("license"), "text"));
            return license;
        });
        router.post("license/accept", r -> {
            r.user().addProperty("is_need_license_agree", 0);
            return 1;
        });
        router.post("auth/registration", this::registration);
        router.post("registration/validate-password", this::validateRegistrationPassword);
        router.post("auth/recovery/code", this::restoreCode);
        router.post("auth/recovery/validate", r -> {
            JsonObject body = r.body();
            checkRestoreCode(body);
            return 1;
        });
        router.post("recovery/validate-password", r -> {
            JsonObject body = r.body();
            JsonObject user = checkRestoreCode(body);
            return Passwords.result(store, Passwords.validate(store, user, Json.str(body, "password")));
        });
        router.post("auth/recovery/password", this::restorePassword);
    }

    void reset() {
        failedLogins.clear();
        lockedUntil.clear();
        oauthCodes.clear();
    }

    private void checkCompany(JsonObject body) {
        int companyId = Json.integer(store.object("configuration").getAsJsonObject("branding"), "company_id", 1);
        if (body.has("company_id") && Json.integer(body, "company_id", -1) != companyId) {
            throw new ApiError(3012, "Unknown company");
        }
    }

    private Object login(Request r) {
        JsonObject body = r.body();
        checkCompany(body);
        String login = Json.str(body, "login");
        String password = Json.str(body, "pass");
        if (login == null || login.isBlank() || password == null || password.isEmpty()) {
            throw new ApiError(1007, "Login and password are required");
        }
        String key = login.trim().toLowerCase();
        long now = System.currentTimeMillis();
        Long lockEnd = lockedUntil.get(key);
        if (lockEnd != null && lockEnd > now) {
            throw locked(lockEnd - now);
        }
        JsonObject user = store.userByLogin(login);
        if (user == null || !password.equals(Json.str(user, "password"))) {
            int failed = failedLogins.merge(key, 1, Integer::sum);
            if (failed >= MAX_FAILED_LOGINS) {
                failedLogins.remove(key);
                lockedUntil.put(key, now + LOCK_SECONDS * 1000L);
                throw locked(LOCK_SECONDS * 1000L);
            }
            throw new ApiError(3004, "Invalid login or password");
        }
        failedLogins.remove(key);
        lockedUntil.remove(key);
        if (Json.integer(user, "blocked", 0) == 1) {
            throw new ApiError(3013, "Account is blocked");
        }
        return ProfileEndpoints.loginBean(store, user);
    }

    /** 3017 with the LoginError log {"expires_in": seconds left}. */
    private static ApiError locked(long millisLeft) {
        JsonObject log = new JsonObject();
        log.addProperty("expires_in", (int) Math.ceil(millisLeft / 1000.0));
        return new ApiError(3017, "Too many failed attempts", log);
    }

    private Object refresh(Request r) {
        // Like every other call of a user who still owes the company's access code (the token stays for after it).
        JsonObject owner = store.refreshTokenUser(Json.str(r.body(), "refresh_token"));
        if (owner != null && CoreEndpoints.owesAccessCode(store, owner)) {
            throw CoreEndpoints.accessCodeNeeded(store, owner);
        }
        JsonObject user = store.takeRefreshToken(Json.str(r.body(), "refresh_token"));
        if (user == null) {
            throw new ApiError(3009, "Refresh token is invalid", null, 401);
        }
        return ProfileEndpoints.loginBean(store, user);
    }

    private JsonObject authType(int id) {
        JsonArray types = store.object("configuration").getAsJsonArray("auth_types");
        for (JsonElement type : types) {
            JsonElement params = type.getAsJsonObject().get("params");
            if (params != null && params.isJsonObject() && Json.integer(params.getAsJsonObject(), "id", -1) == id) {
                return type.getAsJsonObject();
            }
        }
        throw new ApiError(1007, "Unknown auth type " + id);
    }

    /** The address of the stand-in provider page that signs in the auth type's account. */
    private Object oauthUri(Request r) {
        int id = r.paramInt("id");
        authType(id);
        String redirect = r.query("redirect_uri") == null ? "" : r.query("redirect_uri");
        JsonObject dto = new JsonObject();
        dto.addProperty("implicit_flow_auth_url", "http://127.0.0.1:" + StubServer.PORT + StubServer.PREFIX
                + "auth/oauth/authorize?id=" + id + "&redirect_uri=" + URLEncoder.encode(redirect, StandardCharsets.UTF_8));
        return dto;
    }

    /** Provider page: redirects to redirect_uri with a one-time token under the auth type's param. */
    private Object oauthAuthorize(Request r) {
        // Unlike a real OAuth2 provider, which first has the user sign in and approve and, in the
        // implicit flow, returns the token in the redirect URI's fragment, this page signs in the
        // auth type's account_login account at once, with no user interaction, and puts the
        // one-time code in the redirect's query string.
        int id = r.queryInt("id", -1);
        JsonObject type = authType(id);
        JsonObject account = store.userByLogin(Json.str(type, "account_login"));
        if (account == null) {
            throw new ApiError(3002, "The provider has no account for this auth type");
        }
        String code = store.randomToken();
        oauthCodes.put(code, account.get("id").getAsInt());
        String param = Json.str(type.getAsJsonObject("params"), "access_token_param");
        String redirect = r.query("redirect_uri") == null ? "" : r.query("redirect_uri");
        return Response.redirect(redirect + (redirect.contains("?") ? "&" : "?") + param + "="
                + URLEncoder.encode(code, StandardCharsets.UTF_8));
    }

    /** Body: the redirect's query parameters plus "id" of the auth type. */
    private Object oauth2(Request r) {
        JsonObject body = r.body();
        JsonObject type = authType(Json.integer(body, "id", -1));
        String code = Json.str(body, Json.str(type.getAsJsonObject("params"), "access_token_param"));
        Integer userId = code == null ? null : oauthCodes.remove(code);
        if (userId == null) {
            throw new ApiError(3005, "OAuth token is invalid");
        }
        return ProfileEndpoints.loginBean(store, store.user(userId));
    }

    /** Creates a user for a new login (phone or e-mail); the rest is asked by verification. */
    private Object registration(Request r) {
        JsonObject body = r.body();
        checkCompany(body);
        if (Json.integer(store.object("configuration"), "is_registration_available", 0) != 1) {
            throw new ApiError(1007, "Registration is not available");
        }
        String login = Json.str(body, "login");
        if (login == null || login.isBlank()) {
            throw new ApiError(1007, "Login is required");
        }
        login = login.trim();
        if (store.userByLogin(login) != null) {
            throw new ApiError(2007, "Login is in use");
        }
        boolean email = login.contains("@");
        if (!email && !login.matches("\\+?\\d{10,15}")) {
            throw new ApiError(1007, "Login must be a phone or an e-mail");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", store.nextId("users"));
        user.addProperty("login", login);
        user.addProperty("first_name", "");
        user.addProperty("last_name", "");
        user.addProperty("email", "");
        user.addProperty("phone", "");
        user.addProperty("verified", 0);
        user.addProperty("user_type", 0);
        user.addProperty("is_need_license_agree", 1);
        JsonObject needVerify = new JsonObject();
        JsonArray fields = new JsonArray();
        fields.add(email ? "email" : "phone");
        fields.add("password");
        fields.add("first_name");
        fields.add("last_name");
        needVerify.add("user_fields", fields);
        needVerify.add("groups", new JsonArray());
        user.add("need_verify", needVerify);
        user.add("group_ids", new JsonArray());
        store.list("users").add(user);
        return ProfileEndpoints.loginBean(store, user);
    }

    /** Body company_id, login, password: the policy results for the would-be user of the login. */
    private Object validateRegistrationPassword(Request r) {
        JsonObject body = r.body();
        checkCompany(body);
        JsonObject user = new JsonObject();
        user.addProperty("login", Json.str(body, "login"));
        return Passwords.result(store, Passwords.validate(store, user, Json.str(body, "password")));
    }

    /** The user named by {"type": "phone"|"email"|"login", type: value}. */
    private JsonObject restoreUser(JsonObject body) {
        checkCompany(body);
        String type = Json.str(body, "type");
        String value = type == null ? null : Json.str(body, type);
        if (value == null || value.isBlank()) {
            throw new ApiError("email".equals(type) ? 5002 : 5001, "Input is empty");
        }
        JsonObject user = store.userByLogin(value);
        if (user == null) {
            throw new ApiError(3002, "User not found");
        }
        return user;
    }

    /** The address a restore code for the user goes to: the given phone/e-mail, else the account's. */
    private static String restoreAddress(JsonObject body, JsonObject user) {
        String type = Json.str(body, "type");
        if ("phone".equals(type) || "email".equals(type)) {
            return Json.str(body, type).trim();
        }
        String email = Json.str(user, "email");
        return email != null && !email.isEmpty() ? email : Json.str(user, "phone");
    }

    private Object restoreCode(Request r) {
        JsonObject body = r.body();
        JsonObject user = restoreUser(body);
        String address = restoreAddress(body, user);
        if (address == null || address.isEmpty()) {
            throw new ApiError(5003, "The account has no phone or e-mail to send a code to");
        }
        boolean isNew = store.lastCodeSentTo(address) == null;
        store.sendCode(address);
        return VerificationEndpoints.verifyBean(isNew);
    }

    private JsonObject checkRestoreCode(JsonObject body) {
        JsonObject user = restoreUser(body);
        String sent = store.lastCodeSentTo(restoreAddress(body, user));
        String code = Json.str(body, "code");
        if (code == null || code.isEmpty()) {
            throw new ApiError(1007, "Code is empty");
        }
        if (sent == null || !sent.equals(code.trim())) {
            throw new ApiError(5005, "Code is incorrect");
        }
        return user;
    }

    private Object restorePassword(Request r) {
        JsonObject body = r.body();
        JsonObject user = checkRestoreCode(body);
        String password = Json.str(body, "password");
        Passwords.check(store, user, password);
        user.addProperty("password", password);
        store.spendCode(restoreAddress(body, user));
        store.dropTokens(user.get("id").getAsInt());
        return 1;
    }
}
