/*
 * Converts a category DTO into a ComponentData holding an id, an optional title and an order. The
 * title component is added only when the name is non-null.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.discover.data.dto.get.DiscoverCategoryDTO

internal class DiscoverCategoryDtoMapper : Mapper<DiscoverCategoryDTO, ComponentData> {

    override fun map(from: DiscoverCategoryDTO): ComponentData = ComponentData {
        +IdComponent(id = from.id)
        // A null name leaves the result without any TitleComponent.
        from.name?.let {
            +TitleComponent(it)
        }
        +OrderComponent(order = from.order)
    }
}
