/*
 * Answers OkHttp's authentication challenge by refreshing the tokens through AuthInteractor and
 * retrying with the token stored in AuthStorage. It compares the header the request was sent with
 * against the stored token to tell whether the token changed meanwhile.
 */
package com.elberex.core.services.auth;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers a 401 by renewing the tokens once and repeating the request with the new access token.
 * When the token was already renewed by another request meanwhile, the request is repeated with
 * that token without a new refresh. Gives up (the 401 reaches the caller) when the repeated
 * request is refused too or the refresh fails.
 */
public class ElberexAuthenticator implements Authenticator {

    static final String HEADER_AUTHORIZATION = "Authorization";
    static final String BEARER = "Bearer ";

    private final AuthInteractor authInteractor;
    private final AuthStorage storage;

    public ElberexAuthenticator(AuthInteractor authInteractor, AuthStorage storage) {
        this.authInteractor = authInteractor;
        this.storage = storage;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        // OkHttp sets a prior response on the answer to a retried request, so a second 401 stops
        // here.
        if (response.priorResponse() != null) return null;

        String sentHeader = response.request().header(HEADER_AUTHORIZATION);
        // Locked on the class, so concurrent 401s queue up and only the first one refreshes.
        // Example: a request sent with Bearer A while B is stored is retried with B; if A is still
        // stored, the tokens are refreshed and the request is retried with the new token.
        synchronized (ElberexAuthenticator.class) {
            String token = storage.getAccessToken();
            boolean renewedMeanwhile = token != null && !token.isEmpty()
                    && sentHeader != null && !sentHeader.equals(BEARER + token);
            if (!renewedMeanwhile) {
                try {
                    authInteractor.refreshToken(storage);
                } catch (Exception e) {
                    // Any refresh failure, including UpdateException, hands the 401 to the caller.
                    return null;
                }
                token = storage.getAccessToken();
            }
            // If the token is unchanged after the refresh because there was nothing to refresh
            // with, the retry would repeat the same header, so the authenticator gives up.
            if (token == null || token.isEmpty() || (BEARER + token).equals(sentHeader)) return null;
            return response.request().newBuilder()
                    .header(HEADER_AUTHORIZATION, BEARER + token)
                    .build();
        }
    }
}
