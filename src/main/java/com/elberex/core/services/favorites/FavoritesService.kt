/*
 * Keeps favorites in step between the remote API and the local compound store. fetch pulls
 * favorites from the server, optionally for one entity type, turns each one into a FavoriteBean
 * and hands the list to the store for that type. The other reads and writes go straight to the
 * local store. updateFavorite writes the bean locally first, then asks FavoritesSendRepository to
 * send data, and on completion fetches that entity type again. All four collaborators are resolved
 * from the application assembly when the instance is created.
 */
package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoritesApiService
import com.elberex.core.services.favorites.network.FavoritesDatabaseModel
import com.elberex.core.services.favorites.network.FavoritesSendRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Singleton

@Singleton
class FavoritesService {
    private val api: FavoritesApiService =
            BaseApp.getApplication().assembly.getInstance(FavoritesApiService::class.java)
    private val database: FavoritesCompoundProvider =
            BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
    private val repository: FavoritesSendRepository =
            BaseApp.getApplication().assembly.getInstance(FavoritesSendRepository::class.java)
    private val store: KeyValueStore =
            BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    suspend fun fetch(type: String? = null): List<FavoriteBean> {
        // success is null when the call did not succeed. A null success or a null favorites list
        // makes fetch return an empty list without touching the database.
        val favorites = api.getFavorites(type).success
        return favorites?.let {
            it.favorites?.let { favorites ->
                val items = ArrayList<FavoriteBean>()
                favorites.forEach { favoriteDto ->
                    items.add(FavoriteBean(favoriteDto))
                }
                // This runs for every non-null server list, including an empty one, and it always
                // happens before the items are returned.
                database.setItems(type, items)
                items
            }
        } ?: emptyList()
    }

    suspend fun getFavorites(limit: Int = -1) = database.getFavorites(limit = limit)

    suspend fun updateFavorite(item: FavoriteOfflineBean)  {
        // The bean is saved before the send starts, so local reads see the change even if sending
        // has not finished.
        database.addObject(item)
        repository.sendData(listener = EmitBuilder<FavoritesDatabaseModel>()
                .onCompleted {
                    // Only the edited item's entity type is fetched again; for example, a bean
                    // from taskFavorite triggers fetch("task").
                    fetch(item.id.entityType)
                }.build())
    }

    fun isFavorite(id: Int, type: String): Boolean {
        return database.isFavorite(EntityKey(type, id))
    }

    fun addList(items: List<FavoriteBean>) {
        database.addList(items)
    }
}
