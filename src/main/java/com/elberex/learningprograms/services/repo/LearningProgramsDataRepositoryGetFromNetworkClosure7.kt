/*
 * Fetches one page of material test questions newer than updatedAt.updateMaterials for the
 * paginated executor and returns that page's questions.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto

class LearningProgramsDataRepositoryGetFromNetworkClosure7(
    private val repository: LearningProgramsDataRepository,
    private val updatedAt: LearningProgramsDatabaseUpdatedAt
) : PaginationRequestExecutor<ProgramMaterialTestQuestionDto>() {
    override suspend fun executeRequest(page: Int): List<ProgramMaterialTestQuestionDto>? {
        val result = repository.api.getMaterialTestQuestions(updatedAt.updateMaterials, page)
        // A missing success payload yields null, and pagination is stored only for successful
        // pages.
        return result.success?.let {
            setPagination(it.meta.pagination)
            it.questions
        }
    }
}
