/*
 * Sends ids to the server so it clears their "is new" flag, following the same steps as the
 * clear-is-checked service but against a different endpoint. buildCall groups ids under each DTO's
 * name in one JSON object, and send enqueues the POST and tells the listener only when the reply
 * reports success equal to 1. Failures produce no callback.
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

public class IsNewService extends RetrofitInteractorService<IsNewService.IsNewApi> {

    @Inject
    public IsNewService(@BaseUrl String baseUrl, OkHttpClient okHttpClient, AppEventBus eventBus) {
        super(baseUrl, okHttpClient, eventBus);
    }

    /**
     * Returns right away; the outcome arrives later through the listener, and only on success.
     */
    public void send(String entity, List<IsNewDto> dtoList, SendIsNewCompletionListener listener) {
        buildCall(entity, dtoList).enqueue(new Callback<BaseElberexBean<Integer, Object>>() {
            @Override
            public void onResponse(Call<BaseElberexBean<Integer, Object>> call, Response<BaseElberexBean<Integer, Object>> response) {
                // An HTTP error, missing body, error flag, or success other than 1 all end here
                // silently.
                if (response.isSuccessful() && response.body() != null && !response.body().isError()) {
                    if (response.body().success == 1) {
                        listener.onIdsSent();
                    }
                }
            }

            // Empty, so network or parsing failures are dropped.
            @Override
            public void onFailure(Call<BaseElberexBean<Integer, Object>> call, Throwable t) {
            }
        });
    }

    /**
     * Example: ("x", [7]) and ("y", [8, 9]) produce {"x":[7],"y":[8,9]}; a DTO with no ids adds no
     * key.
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
        return getRetrofitService().send(entity, object);
    }

    @Override
    protected Class<IsNewApi> getServiceClass() {
        return IsNewApi.class;
    }

    interface IsNewApi {
        /**
         * The entity string fills {path}, so "news" posts to news/clear-is-new under the base URL.
         */
        @POST("{path}/clear-is-new")
        Call<BaseElberexBean<Integer, Object>> send(
            @Path("path") String path,
            @Body JsonObject object
        );
    }
}
