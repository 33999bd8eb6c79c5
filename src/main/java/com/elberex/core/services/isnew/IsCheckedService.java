/*
 * Tells the server to clear the "is checked" mark on entities by id. send builds a JSON body that
 * maps each DTO's name to its ids, posts it to the entity path, and calls the listener only on a
 * clean success response. Network failures and error responses are dropped without a callback.
 */
package com.elberex.core.services.isnew;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.network.RetrofitInteractorService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class IsCheckedService extends RetrofitInteractorService<IsCheckedService.IsCheckedApi> {

    @Inject
    public IsCheckedService(@BaseUrl String baseUrl, OkHttpClient okHttpClient, AppEventBus eventBus) {
        super(baseUrl, okHttpClient, eventBus);
    }

    /**
     * Asynchronous: enqueue returns at once and the listener may fire later on Retrofit's callback
     * thread.
     */
    public void send(String entity, List<IsNewDto> dtoList, SendIsNewCompletionListener listener) {
        buildCall(entity, dtoList).enqueue(new Callback<BaseElberexBean<Integer, Object>>() {
            @Override
            public void onResponse(Call<BaseElberexBean<Integer, Object>> call, Response<BaseElberexBean<Integer, Object>> response) {
                // All four tests must pass: HTTP success, a body present, no error flag, and
                // success equal to 1; any other outcome leaves the listener uncalled.
                if (response.isSuccessful() && response.body() != null && !response.body().isError()) {
                    if (response.body().success == 1) {
                        listener.onIdsSent();
                    }
                }
            }

            // Left empty, so a failed request is neither retried nor reported.
            @Override
            public void onFailure(Call<BaseElberexBean<Integer, Object>> call, Throwable t) {
            }
        });
    }

    /**
     * Example: DTOs ("a", [1, 2]) and ("b", []) give {"a":[1,2]}; "b" is skipped because it has no
     * ids, and a repeated name replaces the earlier entry.
     */
    private Call<BaseElberexBean<Integer, Object>> buildCall(String entity, List<IsNewDto> dtoList) {
        JsonObject object = new JsonObject();

        if (dtoList.size() > 0) {
            for (IsNewDto dto : dtoList) {
                if (dto.getIds().size() > 0) {
                    object.add(dto.getName(), new Gson().toJsonTree(dto.getIds()));
                }
            }
        }

        // An empty DTO list still sends a request with the body {}.
        return getRetrofitService().send(entity, object);
    }

    @Override
    protected Class<IsCheckedApi> getServiceClass() {
        return IsCheckedApi.class;
    }

    interface IsCheckedApi {
        /**
         * The entity string becomes the first path segment, e.g. "materials" posts to
         * materials/clear-is-checked relative to the base URL.
         */
        @POST("{path}/clear-is-checked")
        Call<BaseElberexBean<Integer, Object>> send(
            @Path("path") String path,
            @Body JsonObject object
        );
    }
}
