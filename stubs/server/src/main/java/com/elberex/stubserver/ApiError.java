package com.elberex.stubserver;

import com.google.gson.JsonElement;

/**
 * Thrown by a handler to answer with the app's error envelope {"error":{"code","message","log"}}.
 * Business errors go out with HTTP 200 (the app reads them from the parsed bean); a missing or
 * stale token goes out with 401 so the app's authenticator can refresh it.
 */
public class ApiError extends RuntimeException {
    public final int code;
    public final JsonElement log;
    public final int httpStatus;

    public ApiError(int code, String message) {
        this(code, message, null, 200);
    }

    public ApiError(int code, String message, JsonElement log) {
        this(code, message, log, 200);
    }

    public ApiError(int code, String message, JsonElement log, int httpStatus) {
        super(message);
        this.code = code;
        this.log = log;
        this.httpStatus = httpStatus;
    }
}
