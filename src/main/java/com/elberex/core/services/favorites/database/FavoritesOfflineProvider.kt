/*
 * Reads offline favorite rows from the favorites database by entity type, optionally narrowed to a
 * list of entity ids. The filters use the entity_type and entity_id columns that FavoriteBean's id
 * setter fills.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Singleton

@Singleton
class FavoritesOfflineProvider @Throws(SQLException::class) constructor() :
    DaoExtender<EntityKey, FavoriteOfflineBean>(
        BaseApp.getApplication().assembly.getInstance(FavoritesDaoProvider::class.java),
        FavoriteOfflineBean::class.java
    ) {
    init {
        // With the object cache off, each query builds fresh objects instead of returning
        // instances already held from earlier reads.
        dao.setObjectCache(false)
    }

    fun getByType(type: String): List<FavoriteOfflineBean> {
        return dao.queryBuilder().apply {
            where().eq(FavoriteBean.COLUMN_ENTITY_TYPE, type)
        }.query()
    }

    /**
     * Matches rows of this type whose entity id is in ids; FavoritesCompoundProvider calls this
     * only with a non-empty list.
     */
    fun getByTypeAndIds(type: String, ids: List<Int>): List<FavoriteOfflineBean> {
        return dao.queryBuilder().apply {
            where().eq(FavoriteBean.COLUMN_ENTITY_TYPE, type)
                .and().`in`(FavoriteBean.COLUMN_ENTITY_ID, ids)
        }.query()
    }
}
