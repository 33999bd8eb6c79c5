/*
 * Adds a bearer Authorization header from AuthStorage to outgoing requests, reading the token
 * again for each request.
 */
package com.elberex.core.services.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every request with the stored access token as a bearer token; requests go out unsigned
 * while there is no token (before sign-in, after sign-out).
 */
public class ElberexAuthorizationInterceptor implements Interceptor {

    private final AuthStorage storage;

    public ElberexAuthorizationInterceptor(AuthStorage storage) {
        this.storage = storage;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = storage.getAccessToken();
        // A request that already carries Authorization keeps it, so a header set elsewhere, such
        // as by ElberexAuthenticator's retry, is never replaced.
        if (token == null || token.isEmpty() || request.header(ElberexAuthenticator.HEADER_AUTHORIZATION) != null) {
            return chain.proceed(request);
        }
        // A stored token abc becomes the header Bearer abc.
        return chain.proceed(request.newBuilder()
                .header(ElberexAuthenticator.HEADER_AUTHORIZATION, ElberexAuthenticator.BEARER + token)
                .build());
    }
}
