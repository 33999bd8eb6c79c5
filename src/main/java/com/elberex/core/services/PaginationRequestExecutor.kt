/*
 * Downloads a paged list page by page into result. Subclasses fetch one page in executeRequest;
 * after each fetch, the loop reads the Pagination last given to setPagination to pick the next
 * page and decide when to stop.
 */
package com.elberex.core.services

import com.elberex.core.data.api.Pagination

abstract class PaginationRequestExecutor<NetworkModel> {
    var result: MutableList<NetworkModel> = mutableListOf()
    var currentCountDownloadedObject: Int = 0

    private var pagination: Pagination? = null
    fun setPagination(pagination: Pagination) {
        this.pagination = pagination
    }

    suspend fun run(startPage: Int = 0): List<NetworkModel> {
        var page = startPage
        var response = executeRequest(page)
        while (true) {
            val perPage = pagination?.perPage ?: 0
            currentCountDownloadedObject += perPage
            val currentTotalObject = pagination?.totalCount ?: 0
            response?.let { result.addAll(it) }
            page = pagination?.currentPage ?: page
            page++
            if (currentCountDownloadedObject >= currentTotalObject) {
                break
            }
            response = executeRequest(page)
        }
        return result
    }

    abstract suspend fun executeRequest(page: Int): List<NetworkModel>?
}
