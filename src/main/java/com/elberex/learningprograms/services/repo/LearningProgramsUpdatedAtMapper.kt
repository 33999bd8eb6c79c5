package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.Mapper

/**
 * Copies each network updated-at field straight across, with no conversion, so both types must
 * keep the same six fields.
 */
internal class LearningProgramsUpdatedAtMapper : Mapper<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt> {
    override fun map(from: LearningProgramsNetworkUpdatedAt): LearningProgramsDatabaseUpdatedAt =
            LearningProgramsDatabaseUpdatedAt(
                    learningPrograms = from.learningPrograms,
                    learningProgramStatistics = from.learningProgramStatistics,
                    materials = from.materials,
                    materialStatistics = from.materialStatistics,
                    longreadPagesStatistics = from.longreadPagesStatistics,
                    longreadPages = from.longreadPages
            )
}
