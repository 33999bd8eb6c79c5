/*
 * Fetches one page of material statistics newer than updatedAt.updateMaterialStatistics for the
 * paginated executor and returns that page's materials.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

class LearningProgramsDataRepositoryGetFromNetworkClosure8(
    private val repository: LearningProgramsDataRepository,
    private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor<ProgramMaterialStatisticDto>() {
    override suspend fun executeRequest(page: Int): List<ProgramMaterialStatisticDto>? {
        val result = repository.api.getMaterialsStatistic(
            updatedAt.updateMaterialStatistics,
            page
        )

        // Null comes back when success is absent; otherwise this response's pagination is set
        // before its materials are returned.
        return result.success?.let {
            setPagination(it.meta.pagination)
            it.materials
        }
    }
}
