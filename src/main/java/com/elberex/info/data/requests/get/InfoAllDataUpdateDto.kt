/*
 * Holds three nullable lists of per-item update records, for categories, materials and
 * subcategories.
 */
package com.elberex.info.data.requests.get

class InfoAllDataUpdateDto {

    var categories: ArrayList<InfoCategoryUpdateDto>? = null
    var materials: ArrayList<InfoMaterialUpdateDto>? = null
    var subcategories: ArrayList<InfoSubCategoriesUpdateDto>? = null

}
