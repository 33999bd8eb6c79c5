/*
 * Fetches one page of learning-program update timestamps for the repository's moduleId through its
 * api, as a PaginationRequestExecutor step.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsUpdateRepositoryGetFromNetworkLearningProgramsNetworkUpdatedAtClosure internal constructor(
    private val repository: LearningProgramsUpdateRepository
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? =
        repository.api
            .getLearningProgramsUpdates(repository.moduleId, page)
            .success
            ?.run {
                setPagination(meta.pagination)
                updatedAtDto
            }

}
