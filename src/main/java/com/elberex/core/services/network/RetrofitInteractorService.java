/*
 * Subclasses supply the service interface and may extend the Gson setup. getRetrofitService builds
 * one Retrofit instance and caches its implementation. The Gson from getGson is shared by the
 * converter and by callers that parse JSON themselves. Both getters are synchronized on the
 * instance, so concurrent first calls build only once.
 */
package com.elberex.core.services.network;

import com.elberex.core.data.api.ErrorBean;
import com.elberex.core.data.api.ErrorBeanDeserializer;
import com.elberex.core.events.AppEventBus;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the app's API clients: builds the Retrofit implementation of the service interface
 * named by getServiceClass against the API base url, on the app's OkHttp client. Bodies are
 * (de)serialised with Gson using snake_case field names, the server's convention; calls may
 * return Call, RxJava types or be suspend functions. The implementation is built on first use, so
 * subclasses may override createGson with adapters that read their own fields.
 */
public abstract class RetrofitInteractorService<T> {

    /**
     * Retrofit requires the base url to end with a slash, since relative endpoint paths are
     * resolved against it.
     */
    private final String baseUrl;
    private final OkHttpClient client;

    private Gson gson;
    private T retrofitService;

    /**
     * The event bus is taken so every client is built the same way; subclasses that report server
     * errors pass it to their ErrorChecker.
     */
    public RetrofitInteractorService(String baseUrl, OkHttpClient client, AppEventBus eventBus) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    protected abstract Class<T> getServiceClass();

    /**
     * Gson setup for this client; subclasses add their type adapters to it.
     */
    protected GsonBuilder createGson() {
        // Overrides should start from super.createGson() to keep the snake_case policy and the
        // ErrorBean adapter.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(ErrorBean.class, new ErrorBeanDeserializer());
    }

    public synchronized Gson getGson() {
        if (gson == null) {
            // createGson runs only on this first call, after construction, so it sees fully
            // initialised subclass fields.
            gson = createGson().create();
        }
        return gson;
    }

    public synchronized T getRetrofitService() {
        if (retrofitService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            // getGson runs under the same monitor, and Java locks are reentrant, so calling it
            // here cannot block.
            retrofitService = retrofit.create(getServiceClass());
        }
        return retrofitService;
    }
}
