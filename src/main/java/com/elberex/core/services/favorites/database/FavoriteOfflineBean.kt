package com.elberex.core.services.favorites.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class FavoriteOfflineBean : FavoriteBean() {
    @DatabaseField(columnName = COLUMN_IS_FAVORITE)
    var isFavorite = false

    companion object {
        const val COLUMN_IS_FAVORITE = "is_favorite"
    }
}
