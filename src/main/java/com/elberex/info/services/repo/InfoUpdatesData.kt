/*
 * Holds one sync result: the ids of categories, subcategories and materials to refresh or delete,
 * plus the server update records they were computed from.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.InfoCategoryUpdateDto
import com.elberex.info.data.requests.get.InfoMaterialUpdateDto
import com.elberex.info.data.requests.get.InfoSubCategoriesUpdateDto

/**
 * The six id lists are var so the repository can fill them on an existing instance; the three
 * network lists are fixed at construction.
 */
class InfoUpdatesData (
    var updateCategoryIds: List<Int> = emptyList(),
    var deleteCategories: List<Int> = emptyList(),
    var updateSubcategoryIds: List<Int> = emptyList(),
    var deleteSubcategoriesIds: List<Int> = emptyList(),
    var updateMaterialIds : List<Int> = emptyList(),
    var deleteMaterialIds: List<Int> = emptyList(),
    val networkCategories: List<InfoCategoryUpdateDto> = emptyList(),
    val networkSubcategories: List<InfoSubCategoriesUpdateDto> = emptyList(),
    val networkMaterials: List<InfoMaterialUpdateDto> = emptyList())
