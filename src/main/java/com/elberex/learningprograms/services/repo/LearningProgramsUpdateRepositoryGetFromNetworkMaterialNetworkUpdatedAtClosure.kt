/*
 * Fetches one page of material update timestamps from the repository's api, filtered by nothing
 * but the page number.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsUpdateRepositoryGetFromNetworkMaterialNetworkUpdatedAtClosure internal constructor(
    private val repository: LearningProgramsUpdateRepository
) : PaginationRequestExecutor<UpdatedAtDto>() {

    override suspend fun executeRequest(page: Int): List<UpdatedAtDto>? =
        repository.api
            .getMaterialsUpdate(page)
            .success
            ?.run {
                setPagination(meta.pagination)
                updatedAtDto
            }
}
