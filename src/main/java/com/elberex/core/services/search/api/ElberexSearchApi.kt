/*
 * Declares the Retrofit search endpoints: a paged flat search filtered by module ids and material
 * types, and a grouped search that takes only the query text.
 */
package com.elberex.core.services.search.api

import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.services.search.data.GroupedSearchDto
import com.elberex.core.services.search.data.SearchDto
import retrofit2.http.GET
import retrofit2.http.Query

interface ElberexSearchApi {

    /**
     * Найти материалы по запросу
     */
    @GET("search")
    suspend fun getMaterialsByQuery(
        @Query("module_ids") moduleIds: List<String>,
        @Query("types") types: List<String>,
        @Query("search") searchQuery: String,
        @Query("page") page: Int
    ): BaseMetaElberexBean<SearchDto, Any>


    /**
     * Найти материалы по запросу, сгруппированные
     */
    @GET("search-grouped")
    suspend fun getGroupedMaterialsByQuery(
        @Query("search") searchQuery: String
    ): BaseMetaElberexBean<GroupedSearchDto, Any>
}
