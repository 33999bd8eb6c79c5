/*
 * Flattens all categories into one list of subcategory cards, ordered by category order and then
 * by subcategory order, both descending. For example, categories ordered 2 (subs 1, 5) and 1 (sub
 * 3) give subs 5, 1, 3.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Converter
import com.elberex.info.services.repo.InfoDatabaseData

internal class InfoMaterialListConverter: Converter<InfoDatabaseData, List<ComponentData>> {
    
    private val subCategory = InfoSubCategoryMapper()

    override fun convert(data: InfoDatabaseData): List<ComponentData> {
        return data.categories
            .sortedByDescending { it.order }
            .flatMap { it.subcategories.sortedByDescending { sub -> sub.order } }
            .map { subCategory.map(it) }

    }
}
