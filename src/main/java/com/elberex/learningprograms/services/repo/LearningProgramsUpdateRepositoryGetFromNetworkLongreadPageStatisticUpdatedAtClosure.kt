/*
 * Fetches one page of longread page statistic timestamps for the materialStatIds given at
 * construction, using the repository's api and passing the response's pagination on.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto

class LearningProgramsUpdateRepositoryGetFromNetworkLongreadPageStatisticUpdatedAtClosure internal constructor(
    private val repository: LearningProgramsUpdateRepository,
    private val materialStatIds: List<Int>
) : PaginationRequestExecutor<LongreadPageStatisticUpdatedAtDto>() {

    /**
     * The same materialStatIds list is sent with every page number, and a null success returns
     * null and skips setPagination.
     */
    override suspend fun executeRequest(page: Int): List<LongreadPageStatisticUpdatedAtDto>? =
        repository.api
            .getLongreadPageStatisticUpdate(materialStatIds, page)
            .success
            ?.run {
                setPagination(meta.pagination)
                pagesStat
            }
}
