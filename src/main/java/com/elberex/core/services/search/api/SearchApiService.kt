/*
 * Exposes the search endpoints as an injectable singleton. The base URL, HTTP client and event bus
 * go to RetrofitInteractorService, which hands out the ElberexSearchApi instance through
 * getRetrofitService. Each method forwards its arguments to that instance unchanged.
 */
package com.elberex.core.services.search.api

import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.search.data.GroupedSearchDto
import com.elberex.core.services.search.data.SearchDto
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class SearchApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    eventBus: AppEventBus,
    okHttpClient: OkHttpClient
) : RetrofitInteractorService<ElberexSearchApi>(baseUrl, okHttpClient, eventBus) {
    /**
     * Supplies the interface class at runtime, because the generic type argument alone is erased.
     */
    override fun getServiceClass(): Class<ElberexSearchApi> = ElberexSearchApi::class.java

    /**
     * When page is omitted, it defaults to 0.
     */
    suspend fun getMaterialsByQuery(
        modulesIds: List<String>,
        types: List<String>,
        searchQuery: String,
        page: Int = 0
    ): BaseMetaElberexBean<SearchDto, Any> {
        // If getRetrofitService returns null, the !! throws NullPointerException before any
        // request is made.
        return getRetrofitService()!!.getMaterialsByQuery(modulesIds, types, searchQuery, page)
    }

    suspend fun getGroupedMaterialsByQuery(searchQuery: String): BaseMetaElberexBean<GroupedSearchDto, Any> {
        // The same null check applies here.
        return getRetrofitService()!!.getGroupedMaterialsByQuery(searchQuery)
    }
}
