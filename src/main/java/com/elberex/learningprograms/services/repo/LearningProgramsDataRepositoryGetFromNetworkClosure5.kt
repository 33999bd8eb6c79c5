/*
 * Fetches one numbered page of materials from the repository's api for updatedAt.updateMaterials,
 * stores the page's pagination meta on the executor and returns the materials.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.MaterialsResponse

class LearningProgramsDataRepositoryGetFromNetworkClosure5(private val repository: LearningProgramsDataRepository, private val updatedAt: LearningProgramsDatabaseUpdatedAt): PaginationRequestExecutor<MaterialDto>() {
    override suspend fun executeRequest(page: Int): List<MaterialDto>? {
        when (val response = repository.api.getMaterials(updatedAt.updateMaterials, page)) {
            is MaterialsResponse -> {
                response.success?.let {
                    // Pagination is recorded only when success is present. A failed page leaves
                    // whatever pagination an earlier page set.
                    setPagination(it.meta.pagination)
                    return it.materials
                }
            }
        }
        // A null here covers both a non-MaterialsResponse result and a null success.
        return null
    }
}
