/*
 * Holds nullable lists of full category, material and subcategory records, each of which stays
 * null until it is set.
 */
package com.elberex.info.data.requests.get

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

class InfoByIdRequestDto {

    var categories: List<CategoryDto>? = null
    var materials: List<MaterialDto>? = null
    var subcategories: List<SubCategoryDto>? = null

}
