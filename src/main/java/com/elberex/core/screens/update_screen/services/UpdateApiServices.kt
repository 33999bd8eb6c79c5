/*
 * getLastBuild passes its three arguments straight to the GET request as query parameters and
 * returns the server's response bean as it comes. No state is kept between calls.
 */
package com.elberex.core.screens.update_screen.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.dto.training.UploadUrlDto
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Asks the server for the latest build of the app for a company: its download url, size and
 * version.
 */
class UpdateApiServices @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<UpdateApiServices.UpdateRetrofit>(baseUrl, okClient, eventBus) {

    /**
     * Names the Retrofit interface that this service is parameterised with and that getLastBuild
     * calls through retrofitService.
     */
    override fun getServiceClass(): Class<UpdateRetrofit> = UpdateRetrofit::class.java

    /**
     * isMarket asks for the store build, isUnitedBuild for the build shared by all companies.
     */
    suspend fun getLastBuild(companyId: Int, isMarket: Boolean, isUnitedBuild: Boolean): BaseElberexBean<UploadUrlDto, Any> =
        retrofitService.getLastBuild(companyId, isMarket, isUnitedBuild)

    interface UpdateRetrofit {
        // The path is relative to the injected base url; companyId 5, isMarket true and
        // isUnitedBuild false give
        // application/last-build?company_id=5&is_market=true&is_united=false.
        @GET("application/last-build")
        suspend fun getLastBuild(
            @Query("company_id") companyId: Int,
            @Query("is_market") isMarket: Boolean,
            @Query("is_united") isUnitedBuild: Boolean
        ): BaseElberexBean<UploadUrlDto, Any>
    }
}
