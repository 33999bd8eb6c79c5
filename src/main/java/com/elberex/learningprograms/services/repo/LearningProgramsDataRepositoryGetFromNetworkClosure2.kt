/*
 * Fetches one numbered page of learning programs from the repository's api. It scopes the request
 * with repository.moduleId and updatedAt.updateLearningPrograms, stores the page's pagination meta
 * on the executor and returns the programs list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.api.response.LearningProgramsResponse

class LearningProgramsDataRepositoryGetFromNetworkClosure2(private val repository: LearningProgramsDataRepository, private val updatedAt: LearningProgramsDatabaseUpdatedAt) : PaginationRequestExecutor<LearningProgramDto>() {
    override suspend fun executeRequest(page: Int): List<LearningProgramDto>? {
        // The when has a single type branch, so no other response type produces a list.
        when (val response = repository.api.getLearningPrograms(repository.moduleId, updatedAt.updateLearningPrograms, page)) {
            is LearningProgramsResponse -> {
                response.success?.let {
                    setPagination(it.meta.pagination)
                    return it.learningPrograms
                }
            }
        }
        // Also returned when success is null, so the caller cannot tell a failed page from a
        // missing one.
        return null
    }

}
