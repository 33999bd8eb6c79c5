/*
 * Wraps the info endpoints in one injectable service, so callers pass plain id lists instead of
 * building JSON. Methods that return a Call leave running the request to the caller. The suspend
 * methods run it inside the coroutine, and the two fetches return only the response's success
 * payload. Each request body gets its id lists as JSON arrays under fixed keys.
 */
package com.elberex.info.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.info.data.requests.GetAllInfoRequestDto
import com.elberex.info.data.requests.GetInfoByIdRequestDto
import com.elberex.info.data.requests.GetInfoUpdatesRequestDto
import com.elberex.info.data.requests.InfoSendViewedRequestDto
import com.elberex.info.data.requests.get.InfoAllDataUpdateDto
import com.elberex.info.data.requests.get.InfoByIdRequestDto
import com.elberex.info.data.requests.send.ViewInfoDto
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call

class InfoApiInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<InfoRetrofitInterface>(baseUrl, okClient, eventBus) {

    /**
     * Supplies the interface class the base service is typed on, so it must stay the same class as
     * the generic argument above.
     */
    override fun getServiceClass(): Class<InfoRetrofitInterface> = InfoRetrofitInterface::class.java

    fun getInfo(): Call<GetAllInfoRequestDto> = retrofitService.getInfo()

    fun getUpdatesInfo(): Call<GetInfoUpdatesRequestDto> = retrofitService.getUpdatesInfo()

    suspend fun getUpdatesInfoKt(): InfoAllDataUpdateDto = retrofitService.getUpdatesInfoKt().success

    /**
     * Posts to the same endpoint as getInfoForIds, but suspends and unwraps success instead of
     * returning a Call.
     */
    suspend fun getAllInfoByIds(categories: List<Int>, subcategories: List<Int>, materials: List<Int>): InfoByIdRequestDto =
        retrofitService.getAllInfoByIds(json {
            "categories" to categories.toJsonArray()
            "subcategories" to subcategories.toJsonArray()
            "materials" to materials.toJsonArray()
        }).success

    /**
     * Same body as getAllInfoByIds, but the caller must execute or enqueue the Call and unwrap the
     * response itself.
     */
    fun getInfoForIds(categories: List<Int>, subcategories: List<Int>, materials: List<Int>): Call<GetInfoByIdRequestDto> =
        retrofitService.getInfoByIds(json {
            "categories" to categories.toJsonArray()
            "subcategories" to subcategories.toJsonArray()
            "materials" to materials.toJsonArray()
        })

    /**
     * Returns the whole response rather than its success field, and the body has no subcategories
     * key.
     */
    suspend fun sendInfoView(categories: List<ViewInfoDto>, materials: List<ViewInfoDto>): InfoSendViewedRequestDto =
        retrofitService.sendInfoViews(json {
            "categories" to categories.toJsonArray()
            "materials" to materials.toJsonArray()
        })

    /**
     * Categories go under html_categories here, not the categories key used by the other bodies.
     */
    suspend fun sendIsNew(categories: List<Int>, materials: List<Int>): BaseElberexBean<Int, Any> =
        retrofitService.sendIsNew(json {
            "html_categories" to categories.toJsonArray()
            "materials" to materials.toJsonArray()
        })
}
