/*
 * Holds the lists read for info content; every list defaults to empty, and emptiness depends on
 * categories alone.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory

/**
 * Only categories is var, so it can be replaced after construction while the other lists stay
 * fixed.
 */
class InfoDatabaseData(
    var categories: List<InfoCategory> = emptyList(),
    val categoryStatistics: List<InfoCategoryStatistic> = emptyList(),
    val subCategories: List<InfoSubCategory> = emptyList(),
    val materials: List<InfoMaterial> = emptyList(),
    val materialStatistics: List<InfoMaterialStatistic> = emptyList()
) {
    /**
     * Data with materials or subcategories but no categories still counts as empty.
     */
    fun isEmpty(): Boolean = categories.isEmpty()
    fun isNotEmpty(): Boolean = !isEmpty()
}
