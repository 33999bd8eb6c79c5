/*
 * Holds the material, interaction and test statistics, reviews, longread page data and id lists
 * read from the local database. ProgramDatabaseToSendMapper reads all of them to build a
 * ProgramSendModel.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.ProgramReview

class ProgramDatabaseModel(
        val materialsStatistic: List<LearningProgramMaterialStatistic>,
        val interactionsStatistic: List<InteractionOfflineStatistic>,
        val testsStatistic: List<LearningProgramTestAttempt>,
        private val isNewIds: List<LearningProgramsIsNewBean>,
        private val isCheckedIds: List<Int>,
        val reviews: List<ProgramReview>,
        val longreadPageStatistic: List<LongreadPageStatistic>
) {
    /**
     * The two id lists stay private and are read through these functions, which return the stored
     * lists themselves.
     */
    fun isNewIds() = isNewIds
    fun isCheckedIds() = isCheckedIds
}
