/*
 * Gives one view of favorites over the online and offline tables. Reads fetch matching rows from
 * both providers, merge them through FavoriteMerger, drop offline unmarks and sort newest first.
 * Writes go to one table only: server lists go to the online table and single user changes go to
 * the offline table.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey

import javax.inject.Singleton

@Singleton
class FavoritesCompoundProvider {
    /**
     * All three collaborators are resolved from the application assembly when this object is
     * built.
     */
    private val favorites: FavoritesProvider =
        BaseApp.getApplication().assembly.getInstance(FavoritesProvider::class.java)
    private val favoritesOffline: FavoritesOfflineProvider =
        BaseApp.getApplication().assembly.getInstance(FavoritesOfflineProvider::class.java)
    private val merger: FavoriteMerger =
        BaseApp.getApplication().assembly.getInstance(FavoriteMerger::class.java)

    fun isFavorite(id: EntityKey): Boolean {
        // The merged result holds nothing when the entity has no row at all or when an offline row
        // unmarks it, and then this returns false.
        val item = getFavorites(id.entityType, arrayListOf(id.entityId)).firstOrNull()

        return item != null
    }

    fun getFavorites(
        type: String? = null,
        ids: List<Int> = emptyList(),
        limit: Int = -1
    ): List<FavoriteBean> {
        // The ids are used only when a type is given as well; with no type, every row from both
        // tables is read.
        val list = if (type != null) {
            if (ids.isNotEmpty()) {
                favorites.getByTypeAndIds(type, ids) to favoritesOffline.getByTypeAndIds(type, ids)
            } else {
                favorites.getByType(type) to favoritesOffline.getByType(type)
            }
        } else {
            favorites.getList() to favoritesOffline.getList()
        }

        val recover = merger.mergeList(list.first, list.second)
            .filter { !(it is FavoriteOfflineBean && !it.isFavorite) }
            .sortedByDescending(FavoriteBean::createdAt)

        // -1 means no limit; take returns the whole list when the limit exceeds its size and
        // throws for any other negative value.
        return if (limit != -1) recover.take(limit) else recover
    }

    fun getItems(): List<FavoriteBean> {
        return getFavorites()
    }

    fun addObject(item: FavoriteOfflineBean) {
        // Only the offline table is written, and a later getFavorites merge lets this row override
        // the online one.
        favoritesOffline.addObject(item)
    }

    fun addList(items: List<FavoriteBean>) {
        favorites.addList(items)
    }

    fun setItems(type: String?, it: List<FavoriteBean>) {
        // Without a type the whole online set is replaced; with one, only that type's rows are
        // replaced.
        if (type == null) favorites.set(it)
        else favorites.setForType(type, it)
    }

    fun hasStatistic(): Boolean {
        // True as soon as the offline table holds any row, whether it marks or unmarks.
        return favoritesOffline.isNotEmpty()
    }
}
