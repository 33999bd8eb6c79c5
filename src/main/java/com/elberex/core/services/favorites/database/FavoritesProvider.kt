/*
 * Stores and queries favorite records in a local database keyed by EntityKey, through the dao
 * inherited from DaoExtender. Reads filter on the entity_type column, and setForType replaces
 * every stored row of one type in a single batch.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.objectstore.DaoExtender
import java.util.concurrent.Callable
import javax.inject.Singleton

@Singleton
class FavoritesProvider :
    DaoExtender<EntityKey, FavoriteBean>(BaseApp.getApplication().assembly.getInstance(FavoritesDaoProvider::class.java), FavoriteBean::class.java) {

    init {
        dao.setObjectCache(false)
    }

    fun getByType(type: String): List<FavoriteBean> {
        val qb = dao.queryBuilder()
        qb.where().eq("entity_type", type)
        return qb.query()
    }

    fun getByTypeAndIds(type: String, ids: List<Int>): List<FavoriteBean> {
        val qb = dao.queryBuilder()
        // A row must match the given type and also have an entity_id found in ids.
        qb.where().eq("entity_type", type).and().`in`("entity_id", ids)
        return qb.query()
    }

    fun setForType(type: String, items: List<FavoriteBean>) {
        // The delete and the re-inserts run as one batch. A failed createOrUpdate is printed and
        // skipped, so the remaining items are still saved.
        dao.callBatchTasks(Callable {
            val delete = dao.deleteBuilder()
            delete.where().eq("entity_type", type)
            delete.delete()

            items.forEach {
                kotlin.runCatching {
                    dao.createOrUpdate(it)
                }.onFailure { e -> e.printStackTrace() }
            }
        })
    }

    fun getList(limit: Int): List<FavoriteBean> {
        // A limit of -1 returns every row through list. Any other value caps the query, so 5 gives
        // at most 5 rows.
        return if (limit == -1) {
            list
        } else {
            dao.queryBuilder().limit(limit.toLong()).query()
        }
    }
}
