/*
 * Converts stored offline favorites into send items one for one. The type and id come from each
 * row's key, and the favorite flag and creation time are copied unchanged.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.services.repository.Mapper

class FavoritesDatabaseToSendDataMapper :
    Mapper<FavoritesDatabaseModel, FavoritesSendModel> {
    override fun map(from: FavoritesDatabaseModel): FavoritesSendModel {
        return FavoritesSendModel(
            from.favorites.map { favorite ->
                FavoritesSendModel.SendItem(
                    type = favorite.id.entityType,
                    id = favorite.id.entityId,
                    isFavorite = favorite.isFavorite,
                    createdAt = favorite.createdAt
                )
            }
        )
    }
}
