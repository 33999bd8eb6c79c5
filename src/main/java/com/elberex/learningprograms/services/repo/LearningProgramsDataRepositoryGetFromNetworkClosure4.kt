/*
 * Requests one numbered page of program statistics from the repository's api, scoped by
 * repository.moduleId and updatedAt.updateLearningProgramStatistics. It stores that page's
 * pagination meta on the executor and returns the list from the response's learningPrograms field.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramStatisticsResponse

class LearningProgramsDataRepositoryGetFromNetworkClosure4(private val repository: LearningProgramsDataRepository, private val updatedAt: LearningProgramsDatabaseUpdatedAt): PaginationRequestExecutor<ProgramStatisticDto>() {
    override suspend fun executeRequest(page: Int): List<ProgramStatisticDto>? {
        when (val response = repository.api.getProgramStatistic(repository.moduleId, updatedAt.updateLearningProgramStatistics, page)) {
            is ProgramStatisticsResponse -> {
                response.success?.let {
                    setPagination(it.meta.pagination)
                    // The statistic items are read from the field named learningPrograms, typed as
                    // ProgramStatisticDto.
                    return it.learningPrograms
                }
            }
        }
        // Returned for any non-ProgramStatisticsResponse, or when success is null.
        return null
    }
}
