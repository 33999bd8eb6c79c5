/*
 * Fetches one numbered page of material test sections from the repository's api, stores that
 * page's pagination meta on the executor and returns the sections.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestSectionsResponse

class LearningProgramsDataRepositoryGetFromNetworkClosure6(private val repository: LearningProgramsDataRepository, private val updatedAt: LearningProgramsDatabaseUpdatedAt): PaginationRequestExecutor<ProgramMaterialQuestionSectionDto>() {
    override suspend fun executeRequest(page: Int): List<ProgramMaterialQuestionSectionDto>? {
        // The filter passed is updatedAt.updateMaterials, the same value used for the paged
        // materials request.
        when (val response = repository.api.getMaterialTestSections(updatedAt.updateMaterials, page)) {
            is ProgramMaterialTestSectionsResponse -> {
                response.success?.let {
                    setPagination(it.meta.pagination)
                    return it.sections
                }
            }
        }
        // Returned when the response is not a ProgramMaterialTestSectionsResponse or its success
        // is null, so no pagination is set for that call.
        return null
    }

}
