/*
 * Converts a network batch into the database model, wrapping each material statistic DTO in a
 * table row and each review id in an otherwise empty ProgramReview.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramReview

class ProgramNetworkToDatabaseMapper : Mapper<ProgramNetworkModel, ProgramDatabaseModel> {

    override fun map(from: ProgramNetworkModel): ProgramDatabaseModel =
            ProgramDatabaseModel(
                    materialsStatistic = from.materialsStatistic.map { LearningProgramMaterialStatistic(it) },
                    interactionsStatistic = emptyList(),
                    testsStatistic = emptyList(),
                    isNewIds = from.isNewIds,
                    isCheckedIds = from.isCheckedIds,
                    reviews = from.reviewsIds.map { ProgramReview().apply { id = it } },
                    longreadPageStatistic = from.longreadPagesStatistic)
}
