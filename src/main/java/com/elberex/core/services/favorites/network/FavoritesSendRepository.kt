/*
 * Reads all queued favorite rows, sends them grouped by entity type, and then deletes the rows of
 * the types that were sent. Both collaborators are created lazily, on first use.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.repository.SendRepository
import javax.inject.Singleton

/**
 * Sends the favorite changes made on the device (added or removed, kept as offline rows) to the
 * server, one request per entity type, and drops the rows of the types that were sent.
 */
@Singleton
class FavoritesSendRepository :
    SendRepository<FavoritesNetworkModel, FavoritesSendModel, FavoritesDatabaseModel>(
        FavoritesNetworkToDatabaseMapper(),
        FavoritesDatabaseToSendDataMapper()
    ) {

    /**
     * Created directly on first use instead of being taken from the assembly like offlineProvider.
     */
    private val apiService: FavoritesApiService by lazy { FavoritesApiService() }

    private val offlineProvider: FavoritesOfflineProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesOfflineProvider::class.java)
    }

    /**
     * args are ignored; every queued row is read.
     */
    override suspend fun getFromDatabase(args: Array<Any?>): FavoritesDatabaseModel {
        return FavoritesDatabaseModel(offlineProvider.list)
    }

    /**
     * A failed request fails the whole send, so every row stays queued; sending a type again is
     * harmless, as each item carries its final state.
     */
    override suspend fun addToNetwork(model: FavoritesSendModel): FavoritesNetworkModel {
        val sent = mutableListOf<EntityKey>()
        // Rows of types A, A and B give two requests: A with two items, then B with one.
        model.favorites.groupBy { it.type }.forEach { (type, items) ->
            apiService.updateFavorites(type, items)
            items.mapTo(sent) { EntityKey(it.type, it.id) }
        }
        // Holds the keys of the sent items only, in sending order.
        return FavoritesNetworkModel(sent)
    }

    override suspend fun addToDatabase(model: FavoritesDatabaseModel) {
        // Deletes exactly the rows carried by the model.
        offlineProvider.deleteListObjects(model.favorites)
    }

    override fun onError(error: Throwable) {
        // Only prints the trace; nothing is rethrown here.
        error.printStackTrace()
    }
}
