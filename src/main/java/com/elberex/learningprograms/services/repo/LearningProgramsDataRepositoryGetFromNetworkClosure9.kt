/*
 * Fetches one page of longread page statistics for the paginated executor, filtered by the same
 * updateMaterialStatistics timestamp as the material statistics request.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto

class LearningProgramsDataRepositoryGetFromNetworkClosure9(
    private val repository: LearningProgramsDataRepository,
    private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor<LongreadPageStatisticDto>() {
    override suspend fun executeRequest(page: Int): List<LongreadPageStatisticDto>? {
        val result = repository.api.getLongreadPageStatistic(
            updatedAt.updateMaterialStatistics,
            page
        )
        // Without a success payload the page yields null and setPagination is skipped; otherwise
        // pagesStat is returned.
        return result.success?.let {
            setPagination(it.meta.pagination)
            it.pagesStat
        }
    }
}
