/*
 * Reads InteractionOfflineStatistic rows through a singleton provider, selecting the rows whose
 * material_id is in a given list.
 */
package com.elberex.learn.data.db.providers.statistic

import com.elberex.learn.LearnDao
import com.elberex.learn.data.db.tables.statistic.InteractionOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * @param daoProvider для работы с базой данных
 */
@Singleton
class InteractionOfflineStatisticProvider @Inject constructor(
    @LearnDao daoProvider: DaoProvider
) : DaoExtender<Int, InteractionOfflineStatistic>(
    daoProvider, InteractionOfflineStatistic::class.java
) {

    fun getByMaterialIds(
        materialIds: List<Int>
    ): List<InteractionStatistic> = try {
        // Uses a SQL IN filter, so a material id listed twice still matches each row only once;
        // results are returned typed as InteractionStatistic.
        dao.queryBuilder().where()
            .`in`("material_id", materialIds)
            .query()
    } catch (e: SQLException) {
        // A SQLException is swallowed and yields an empty list; other exceptions propagate to the
        // caller.
        e.printStackTrace()
        listOf()
    }

}
