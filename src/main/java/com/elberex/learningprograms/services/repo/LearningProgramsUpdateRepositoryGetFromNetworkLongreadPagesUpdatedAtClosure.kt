/*
 * Requests one page of longread page update records for the materials in materialNetworkUpdatedAt,
 * sending only each entry's id, and passes the response's pagination on before returning its
 * pages.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto

class LearningProgramsUpdateRepositoryGetFromNetworkLongreadPagesUpdatedAtClosure internal constructor(
    private val repository: LearningProgramsUpdateRepository,
    private val materialNetworkUpdatedAt: List<UpdatedAtDto>
) : PaginationRequestExecutor<LongreadPageUpdateDto>() {

    override suspend fun executeRequest(page: Int): List<LongreadPageUpdateDto>? =
        repository.api
            .getLongreadPagesUpdatedAt(materialNetworkUpdatedAt.map { it.id }, page)
            .success
            ?.run {
                setPagination(meta.pagination)
                pages
            }
}
