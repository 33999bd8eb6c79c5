package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor

class LearningProgramsDataRepositoryGetFromNetworkClosure7(
    private val repository: LearningProgramsDataRepository,
    private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor() {
    override suspend fun executeRequest(page: Int): List<*>? {
        // Test questions are fetched page by page with the materials update marker as the
        // since-point, so only material changes after it are requested.
        val result = repository.api.getMaterialTestQuestions(updatedAt.getUpdateMaterials(), page)
        // A failed request yields null with no pagination set, and each call handles only the page
        // it was given.
        return result.success?.let {
            setPagination(it.meta.pagination)
            it.questions
        }
    }
}
