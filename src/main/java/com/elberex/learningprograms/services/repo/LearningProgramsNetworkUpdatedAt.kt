/*
 * Carries the server's updated-at records, one list per kind. These match the network lists in
 * LearningProgramsDatabaseUpdatedAt, which also has no scorm list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto

class LearningProgramsNetworkUpdatedAt(
    val learningPrograms: List<UpdatedAtDto>,
    val learningProgramStatistics: List<UpdatedAtDto>,
    val materials: List<UpdatedAtDto>,
    val materialStatistics: List<UpdatedAtDto>,
    val longreadPagesStatistics: List<LongreadPageStatisticUpdatedAtDto>,
    val longreadPages: List<LongreadPageUpdateDto>
)
