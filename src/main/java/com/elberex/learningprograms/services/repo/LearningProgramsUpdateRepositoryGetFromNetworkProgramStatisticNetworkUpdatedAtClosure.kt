/*
 * Fetches one page of program-statistic update timestamps for the repository's module, saves the
 * page's pagination metadata, and returns the timestamps, or null without a success body.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsUpdateRepositoryGetFromNetworkProgramStatisticNetworkUpdatedAtClosure(private val repository: LearningProgramsUpdateRepository) : PaginationRequestExecutor<UpdatedAtDto>() {
    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? = repository.api.getProgramStatisticUpdates(repository.moduleId, page).success?.let {
        setPagination(it.meta.pagination)
        it.updatedAtDto
    }
}
