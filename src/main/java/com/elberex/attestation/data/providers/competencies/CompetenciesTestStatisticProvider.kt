/*
 * Keeps per-test statistics rows keyed by test id, with the DAO's object cache turned off.
 * getOrCreate returns the stored row or inserts an empty one with that id; hasStatistic and
 * getChangedElements both select rows flagged changed, the first only counting them.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class CompetenciesTestStatisticProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
        DaoExtender<Int, CompetenciesTestStatistic>(daoProvider, CompetenciesTestStatistic::class.java) {

    init {
        dao.setObjectCache(false)
    }

    fun getOrCreate(id: Int): CompetenciesTestStatistic {
        var statistic = getObject(id)
        if (statistic == null) {
            statistic = CompetenciesTestStatistic()
            statistic.id = id
            addObject(statistic)
        }
        return statistic
    }

    fun hasStatistic(): Boolean {
        try {
            // An SQL failure is printed and reported as false, unlike getChangedElements, which
            // lets the exception through.
            val statisticCount = getDao().queryBuilder().where().eq("changed", true).countOf()
            return statisticCount > 0
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return false
    }

    fun getChangedElements(): List<CompetenciesTestStatistic> {
        return getDao().queryBuilder().where().eq("changed", true).query()
    }
}
