/*
 * Fetches one page of material statistic update timestamps from the repository's api for the given
 * page number alone.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsUpdateRepositoryGetFromNetworkMaterialStatisticsNetworkUpdatedAtClosure internal constructor(
    private val repository: LearningProgramsUpdateRepository
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? =
        repository.api
            .getMaterialsStatisticUpdate(page)
            .success
            ?.run {
                // Pagination from meta is set before updatedAtDto is returned, and a null success
                // skips both.
                setPagination(meta.pagination)
                updatedAtDto
            }

}
