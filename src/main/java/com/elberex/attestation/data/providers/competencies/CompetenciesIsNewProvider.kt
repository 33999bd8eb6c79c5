package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.beans.competencies.CompetenciesIsNewBean
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.core.services.isnew.IsNewDto
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

class CompetenciesIsNewProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
        DaoExtender<Int, CompetenciesIsNewBean>(daoProvider, CompetenciesIsNewBean::class.java) {

    val changedIsNew: List<IsNewDto>
        /**
         * Get the ids of all stored tests from the database.
         *
         * @return List with a single IsNewDto holding the ids, or an empty list if there are none
         */
        get() {
            // Stays empty when the table is empty or the query fails, so callers get no entry
            // rather than an empty id list.
            val changedIds = ArrayList<IsNewDto>()
            try {
                // Every stored row counts as changed; the table is not filtered by type or flag.
                val items = getDao().queryBuilder().query()
                if (items.size > 0) {
                    val ids = ArrayList<Int>()
                    for (isNewBean in items) {
                        ids.add(isNewBean.id)
                    }
                    // All ids go into one dto under the TESTS type.
                    changedIds.add(IsNewDto(TESTS, ids.toList()))
                }
            } catch (e: SQLException) {
                // Query failures are only logged; the getter then returns an empty list.
                e.printStackTrace()
            }
            return changedIds
        }

    /**
     * Add test with its id to the set for IsNewDto
     *
     * @param id Id of the test
     */
    fun addCompetencies(id: Int) {
        // Rows are keyed by test id with the TESTS type.
        addObject(CompetenciesIsNewBean(TESTS, id))
    }

    companion object {

        const val TESTS = "tests"
        const val TESTS_PATH = "competencies/tests"
    }
}
