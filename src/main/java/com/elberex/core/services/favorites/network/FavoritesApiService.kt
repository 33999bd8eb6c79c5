/*
 * Wraps the Retrofit FavoritesApi to read and update favorites on the server. The base URL, HTTP
 * client and event bus are taken from the application's assembly when the service is constructed.
 * getServiceClass tells the base class which interface to build. getFavorites screens the type
 * before the request, and updateFavorites turns send items into the JSON body.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.toInt
import com.elberex.core.utils.json
import okhttp3.OkHttpClient

class FavoritesApiService : RetrofitInteractorService<FavoritesApi>(
    BaseApp.getApplication().assembly.getNamedInstance(
        String::class.java,
        BaseUrl::class.java
    ),
    BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
    BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
) {
    override fun getServiceClass(): Class<FavoritesApi> {
        return FavoritesApi::class.java
    }

    suspend fun getFavorites(type: String?): BaseElberexBean<FavoritesResponseDto, Any> {
        return retrofitService.getFavorites(
            when (type) {
                FavoriteDto.TYPE_DISCOVER -> FavoriteDto.TYPE_DISCOVER
                FavoriteDto.TYPE_TEST -> FavoriteDto.TYPE_TEST
                FavoriteDto.TYPE_INFO_MATERIAL -> FavoriteDto.TYPE_INFO_MATERIAL
                FavoriteDto.TYPE_COMPETENCY -> FavoriteDto.TYPE_COMPETENCY
                FavoriteDto.TYPE_EVENT -> FavoriteDto.TYPE_EVENT
                FavoriteDto.TYPE_TASK -> FavoriteDto.TYPE_TASK
                FavoriteDto.TYPE_TEAM -> FavoriteDto.TYPE_TEAM
                FavoriteDto.TYPE_INTERVIEW -> FavoriteDto.TYPE_INTERVIEW
                FavoriteDto.TYPE_SHOP_PRODUCT -> FavoriteDto.TYPE_SHOP_PRODUCT
                FavoriteDto.TYPE_INFO_CATEGORY -> FavoriteDto.TYPE_INFO_CATEGORY
                FavoriteDto.TYPE_LEARNING_PROGRAM -> FavoriteDto.TYPE_LEARNING_PROGRAM
                else -> null
            }
        )
    }

    /**
     * The server's Int result is discarded, so callers see only failures thrown by the call.
     */
    suspend fun updateFavorites(type: String, items: List<FavoritesSendModel.SendItem>) {
        retrofitService.updateFavorites(json {
            to("type", type)
            to("items", items.map { item ->
                json {
                    to("id", item.id)
                    // The Boolean flag is converted with toInt before it goes into the item's JSON
                    // object.
                    to("is_favorite", item.isFavorite.toInt())
                    to("created_at", item.createdAt)
                }
            }
            )
        })
    }

}
