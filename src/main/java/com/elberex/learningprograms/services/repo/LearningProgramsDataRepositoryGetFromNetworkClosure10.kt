/*
 * Fetches one numbered page of longread page files from the repository's api for the ids in
 * updatedAt.updatedLongreadPageFilesByLongreadIds, stores that page's pagination meta on the
 * executor and returns the page's files.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.learningprograms.data.api.response.LongreadPageFileDto
import com.elberex.learningprograms.data.api.response.LongreadPagesFilesResponse

class LearningProgramsDataRepositoryGetFromNetworkClosure10(private val repository: LearningProgramsDataRepository, private val updatedAt: LearningProgramsDatabaseUpdatedAt): PaginationRequestExecutor<LongreadPageFileDto>() {
    override suspend fun executeRequest(page: Int): List<LongreadPageFileDto>? {
        // A null result comes from any response that is not a LongreadPagesFilesResponse, or from
        // one whose success is null.
        when (val response = repository.api.getLongreadPagesFiles(updatedAt.updatedLongreadPageFilesByLongreadIds, page)) {
            is LongreadPagesFilesResponse -> {
                response.success?.let {
                    setPagination(it.meta.pagination)
                    return it.pages
                }
            }
        }
        return null
    }
}
