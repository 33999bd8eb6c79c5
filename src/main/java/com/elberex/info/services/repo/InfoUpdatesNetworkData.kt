/*
 * Carries the three update lists from the network response; each defaults to empty but may be
 * null, since the response values are passed through unchecked.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.InfoCategoryUpdateDto
import com.elberex.info.data.requests.get.InfoMaterialUpdateDto
import com.elberex.info.data.requests.get.InfoSubCategoriesUpdateDto

class InfoUpdatesNetworkData(
    val categories: List<InfoCategoryUpdateDto>? = emptyList(),
    val subcategories: List<InfoSubCategoriesUpdateDto>? = emptyList(),
    val materials: List<InfoMaterialUpdateDto>? = emptyList()
)
