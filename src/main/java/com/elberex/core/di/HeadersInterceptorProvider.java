/*
 * Builds a new OkHttp interceptor list on each get: a UserAgentInterceptor with the given string,
 * an AcceptLanguageInterceptor, and an ElberexAuthorizationInterceptor that reads the given
 * AuthStorage, added only when such storage was supplied.
 */
package com.elberex.core.di;

import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.auth.ElberexAuthorizationInterceptor;
import com.elberex.core.services.network.AcceptLanguageInterceptor;
import com.elberex.core.services.network.UserAgentInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class HeadersInterceptorProvider implements InterceptorProvider {

    private final String userAgent;
    private AuthStorage storage;

    public HeadersInterceptorProvider(AuthStorage storage, String userAgent) {
        this.storage = storage;
        this.userAgent = userAgent;
    }

    /**
     * Leaves storage null, so get adds no authorization interceptor.
     */
    public HeadersInterceptorProvider(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public List<Interceptor> get() {
        // List order follows insertion: user agent first, language second, authorization last.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new UserAgentInterceptor(userAgent));
        interceptors.add(new AcceptLanguageInterceptor());
        if(storage != null)
            interceptors.add(new ElberexAuthorizationInterceptor(storage));
        return interceptors;
    }
}
