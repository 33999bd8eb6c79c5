/*
 * OkHttp interceptor that rebuilds each request with an Accept-Language header, replacing any
 * value already set, before passing it down the chain.
 */
package com.elberex.core.services.network;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the server for texts in the device language, read at each request so a language change
 * takes effect at once.
 */
public class AcceptLanguageInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // toLanguageTag gives a BCP 47 tag such as en-US.
        return chain.proceed(chain.request().newBuilder()
                .header("Accept-Language", Locale.getDefault().toLanguageTag())
                .build());
    }
}
