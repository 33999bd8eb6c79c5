/*
 * Fetches a discover material's content from the Retrofit service and saves its favorite state
 * through a FavoritesService, all on top of ExoPlayerVideoInteractor.
 */
package com.elberex.discover.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.discoverFavorite
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.responses.DiscoversResponse
import com.elberex.discover.services.DiscoverRetrofitService

import javax.inject.Inject

class DiscoverMaterialDetailsIntetactor @Inject constructor(
    private val apiService: DiscoverRetrofitService
) : ExoPlayerVideoInteractor() {

    /**
     * Looked up from the application assembly when the interactor is built, not passed in through
     * the constructor.
     */
    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    /**
     * Both ids default to 0; the result is the success part of the service response.
     */
    suspend fun getVideoContent(discoverId: Int = 0, categoryId: Int = 0): DiscoversResponse {
        return apiService.getDiscover(discoverId, categoryId).success
    }

    suspend fun setIsFavorite(discoverBean: DiscoverBean){
        // A null name is sent as an empty string; the bean's current isFavorite value is passed
        // through as is.
        favoritesService.updateFavorite(
            discoverFavorite(
                discoverBean.id,
                discoverBean.name ?: "",
                discoverBean.image,
                discoverBean.categoryId,
                discoverBean.isFavorite
            )
        )
    }

}
