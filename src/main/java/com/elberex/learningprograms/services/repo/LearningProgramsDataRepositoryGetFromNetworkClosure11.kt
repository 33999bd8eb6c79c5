/*
 * Fetches one numbered page of SCORM statistics from the repository's api for
 * updatedAt.updateScormStatistics, stores that page's pagination meta on the executor and returns
 * its items.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticResponse

class LearningProgramsDataRepositoryGetFromNetworkClosure11(private val repository: LearningProgramsDataRepository, private val updatedAt: LearningProgramsDatabaseUpdatedAt): PaginationRequestExecutor<MaterialScormStatisticDto>() {
    override suspend fun executeRequest(page: Int): List<MaterialScormStatisticDto>? {
        when (val response = repository.api.getScormStatisticByMaterialIds(updatedAt.updateScormStatistics, page)) {
            is MaterialScormStatisticResponse -> {
                response.success?.let {
                    // setPagination must run before the early return inside let. Otherwise a page
                    // with items would never pass its pagination meta to the executor.
                    setPagination(it.meta.pagination)
                    return it.items
                }
            }
        }
        // Reached for any response that is not a MaterialScormStatisticResponse, or when success
        // is null.
        return null
    }
}
