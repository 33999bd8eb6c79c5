/*
 * Deletes stored test attempts in bulk, selected by the ids in their statistic_id column.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestAttemptProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgramTestAttempt>(
        daoProvider,
        LearningProgramTestAttempt::class.java
    ) {

    /**
     * Unlike most providers here, this method passes the SQLException to the caller, which must
     * handle it; the ids are matched against statistic_id, not a material column.
     */
    @Throws(SQLException::class)
    fun deleteByMaterialIds(ids: Set<Int>) {
        val deleteBuilder = dao.deleteBuilder()
        deleteBuilder.where().`in`("statistic_id", ids)
        deleteBuilder.delete()
    }
}
