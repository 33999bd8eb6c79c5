/*
 * Reads and updates stored competencies tests through the DAO from DaoExtender. Every list is
 * ordered by the order column, and tests split on currentTurn: 0 means available, above 0
 * finished. Getters query afresh on each access; failures give 0 or an empty list, with SQL errors
 * printed rather than thrown.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class CompetenciesProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
        DaoExtender<Int, CompetenciesTest>(daoProvider, CompetenciesTest::class.java) {

    init {
        // With the object cache off, each query builds new objects from stored rows instead of
        // reusing cached instances.
        dao.setObjectCache(false)
    }

    val newCompetenciesCount: Int
        get() {
            var count = 0
            // A test counts only if it is new and untaken; any exception here, not only
            // SQLException, is swallowed and the count stays 0.
            try {
                count = getDao().queryBuilder().orderBy("order", true)
                        .where()
                        .eq("isNew", true)
                        .and()
                        .eq("currentTurn", 0)
                        .countOf().toInt()
            } catch (ignore: Exception) {
            }

            return count
        }

    val tests: List<CompetenciesTest>
        get() {
            try {
                return getDao().queryBuilder().orderBy("order", true).query()
            } catch (e: SQLException) {
                e.printStackTrace()
                return ArrayList()
            }

        }

    val availabilityTests: List<CompetenciesTest>
        get() {
            try {
                return getDao().queryBuilder().orderBy("order", true).where().eq("currentTurn", 0).query()
            } catch (e: SQLException) {
                e.printStackTrace()
                return ArrayList()
            }

        }

    val finishedTests: List<CompetenciesTest>
        get() {
            try {
                // A test with a negative currentTurn falls in neither this list nor
                // availabilityTests.
                return getDao().queryBuilder().orderBy("order", true).where().gt("currentTurn", 0).query()
            } catch (e: SQLException) {
                e.printStackTrace()
                return ArrayList()
            }

        }

    /**
     * Set 'isNew' field for particular competencies test
     *
     * @param id    Test ID to change 'isNew' field
     * @param value New value for 'isNew' field
     */
    fun setIsNew(id: Int, value: Boolean) {
        try {
            // Only isNew changes, and only on the row matching id; an unknown id updates no row.
            val builder = getDao().updateBuilder()
                    .updateColumnValue("isNew", value)
            builder.where().idEq(id)
            builder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }
}
