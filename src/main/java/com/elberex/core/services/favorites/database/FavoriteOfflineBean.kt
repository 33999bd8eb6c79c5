/*
 * Offline favorite row that records whether the user marked or unmarked an entity; it inherits
 * every column and the key from FavoriteBean.
 */
package com.elberex.core.services.favorites.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class FavoriteOfflineBean : FavoriteBean() {
    @DatabaseField(columnName = COLUMN_IS_FAVORITE)
    var isFavorite = false

    // Form of isFavorite for callers that set it as "favorite".
    var favorite: Boolean
        get() = isFavorite
        /**
         * Renamed because the JVM setter of isFavorite is already named setFavorite.
         */
        @JvmName("setFavoriteValue") set(value) { isFavorite = value }

    companion object {
        const val COLUMN_IS_FAVORITE = "is_favorite"
    }
}
