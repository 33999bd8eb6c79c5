/*
 * Provides the discover list's data operations. Favorite and like changes go to services that are
 * resolved from the application assembly on first use. getTags builds tag items from already
 * loaded list items, and isOnline reports connectivity. The suspend functions must be called from
 * a coroutine.
 */
package com.elberex.discover.screens.list

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.discoverFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.screens.types.base.interactor.Interactor

class DiscoverListInteractor : Interactor() {

    /**
     * The service is looked up only when a call first needs it.
     */
    private val apiService: DiscoverRetrofitService by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)
    }

    private val favoritesService by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    }


    private val networkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }


    suspend fun setIsFavorite(id: Int, name: String, image: Image?, categoryId: Int, isFavorite: Boolean) {
        // Builds a favorite entry from the item's fields and the isFavorite flag, then passes it
        // to the favorites service.
        favoritesService.updateFavorite(discoverFavorite(id, name, image, categoryId, isFavorite))
    }

    suspend fun setIsLiked(id: Int, isLiked: Boolean) {
        apiService.setLike(id, isLiked)
    }

    /**
     * Counts how often each tag occurs across all items and returns one item per distinct tag,
     * with the count as its OrderComponent and the tag as its title. For example, items tagged [a,
     * b] and [a] give (1, 2, a) and (2, 1, b). Items without TagsComponent add nothing, and an
     * empty input gives an empty list.
     */
    fun getTags(items: List<ComponentData>): List<ComponentData> {
        // Ids of the resulting tag items start at 1
        var index = 1
        return items
            .map {
                it.data[TagsComponent::class.java]?.let { it as? TagsComponent }?.tags ?: emptyList()
            }
            .flatten()
            .groupBy {
                it
            }
            .mapValues {
                it.value.size
            }
            .map {
                ComponentData {
                    +IdComponent(index++)
                    +OrderComponent(it.value)
                    +TitleComponent(it.key)
                }
            }
    }

    /**
     * Asks the network provider on every call, and the result is not cached here.
     */
    fun isOnline() = networkStateProvider.isConnected()

}
