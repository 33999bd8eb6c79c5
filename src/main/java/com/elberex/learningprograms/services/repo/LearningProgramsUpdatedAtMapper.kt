/*
 * Copies each of the six update timestamps from the network form into the matching
 * network-prefixed field of the database form.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.Mapper

internal class LearningProgramsUpdatedAtMapper : Mapper<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt> {
    /**
     * No value is transformed or defaulted, so a new timestamp kind must be added to both types
     * and to this mapping.
     */
    override fun map(from: LearningProgramsNetworkUpdatedAt): LearningProgramsDatabaseUpdatedAt =
            LearningProgramsDatabaseUpdatedAt(
                    networkLearningPrograms = from.learningPrograms,
                    networkLearningProgramStatistics = from.learningProgramStatistics,
                    networkMaterials = from.materials,
                    networkMaterialStatistics = from.materialStatistics,
                    networkLongreadPagesStatistics = from.longreadPagesStatistics,
                    networkLongreadPages = from.longreadPages
            )
}
