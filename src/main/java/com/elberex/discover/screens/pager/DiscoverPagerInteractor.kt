/*
 * Loads discovers from the API in one request and turns them into a list of category
 * ComponentData, each holding a ListComponent of its mapped discovers. While mapping, every
 * discover is also collected into a shared list that feeds a synthetic category placed first.
 * Before returning, it stores the number of discovers flagged as new.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.toBoolean
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.discover.DiscoverIsNewStorage
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.data.dto.get.DiscoverCategoryDTO
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.screens.types.base.interactor.Interactor

class DiscoverPagerInteractor : Interactor() {

    private val apiService: DiscoverRetrofitService by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)
    }
    private val discoverDtoMapper = DiscoverDtoMapper()
    private val categoryDtoMapper = DiscoverCategoryDtoMapper()
    private val stringProvider: DiscoverStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverStringProvider::class.java)
    }
    private val isNewStorage: DiscoverIsNewStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverIsNewStorage::class.java)
    }

    suspend fun getDiscovers(): List<ComponentData> {
        val response = apiService.getDiscovers()
        val allCategoryDiscover = mutableListOf<ComponentData>()

        // Categories whose discovers list is null are still returned, just without a
        // ListComponent. A null success or null categories gives an empty list.
        val list = response.success?.categories?.map {
            val category = categoryDtoMapper.map(it)
            it.discovers?.let { discoverDtos ->
                val componentDatas = discoverDtos.map {
                    discoverDtoMapper.map(it)
                }
                allCategoryDiscover.addAll(componentDatas)
                with(category) { +ListComponent(componentDatas) }
            }
            return@map category
        }.orEmpty()

        // The new count is stored even when the result is empty. For example, two categories with
        // 1 and 2 new discovers store 3, and a null response stores 0.
        isNewStorage.setNewCount(response.success?.categories?.sumOf { category ->
            category.discovers?.count { discoverDTO ->
                discoverDTO.isNew.toBoolean()
            } ?: 0
        } ?: 0)

        // With no categories, no synthetic category is added and the empty list is returned.
        if (list.isEmpty()) return list

        // Synthetic "all" category that holds the discovers of every category
        val allCategory = categoryDtoMapper.map(DiscoverCategoryDTO(
                -1,
                stringProvider.getCategoryAllString(),
                -1,
                0L,
                null
        ))
        with(allCategory) { +ListComponent(allCategoryDiscover) }
        return listOf(allCategory) + list
    }

}
