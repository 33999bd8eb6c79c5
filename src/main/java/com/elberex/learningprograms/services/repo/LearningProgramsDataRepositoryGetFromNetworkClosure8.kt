package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure8(
    private val repository: LearningProgramsDataRepository,
    private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor() {
    override suspend fun executeRequest(page: Int): List<*>? {
        val result = repository.api.getMaterialsStatistic(
            updatedAt.getUpdateMaterialStatistics(),
            page
        )

        // Pagination is recorded only on success; on failure null is returned and the stored
        // pagination is left as it was.
        return result.success?.let {
            setPagination(it.meta.pagination)
            it.materials
        }
    }
}
