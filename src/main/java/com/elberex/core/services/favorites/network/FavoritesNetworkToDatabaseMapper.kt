/*
 * Turns each network key into a new FavoriteOfflineBean whose id is that key. All other fields
 * keep the bean's defaults.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.repository.Mapper

class FavoritesNetworkToDatabaseMapper :
    Mapper<FavoritesNetworkModel, FavoritesDatabaseModel> {
    override fun map(from: FavoritesNetworkModel): FavoritesDatabaseModel {
        return FavoritesDatabaseModel(from.ids.map { FavoriteOfflineBean().apply { id = it } })
    }
}
