/*
 * Holds the category, subcategory and material DTOs received from the network, with each list
 * empty by default.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

class InfoNetworkData(
    val categories: List<CategoryDto> = emptyList(),
    val subCategories: List<SubCategoryDto> = emptyList(),
    val materials: List<MaterialDto> = emptyList()
)
