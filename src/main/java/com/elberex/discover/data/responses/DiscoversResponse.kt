package com.elberex.discover.data.responses

import com.elberex.discover.data.dto.get.DiscoverCategoryDTO
import com.elberex.discover.data.dto.get.DiscoverDTO

/**
 * The categories list may be null, unlike discovers.
 */
class DiscoversResponse(
    var categories: List<DiscoverCategoryDTO>?,
    var discovers: List<DiscoverDTO>
) {

}
