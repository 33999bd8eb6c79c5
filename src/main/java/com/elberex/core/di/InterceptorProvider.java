/*
 * Injection provider type for a list of OkHttp interceptors, implemented by
 * HeadersInterceptorProvider.
 */
package com.elberex.core.di;

import java.util.List;

import javax.inject.Provider;

import okhttp3.Interceptor;

public interface InterceptorProvider extends Provider<List<? extends Interceptor>> {}
