/*
 * A single search hit; module name, image and additional data may be null.
 */
package com.elberex.core.services.search.data

import com.elberex.commonresources.data.api.Image

class SearchItemDto(
    val id: Int,
    val type: String,
    val name: String,
    val moduleId: Int,
    val moduleName: String?,
    val image: Image?,
    val additionalData: AdditionalDataDto?
)
