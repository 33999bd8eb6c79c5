package com.elberex.results.screens.material_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterItem

// Fills a component data entry with the id, title and type of a filter item.
internal class MaterialListInteractorGetFilterItemsClosure1x1(private val item: FilterItem) : Function1<ComponentData, Unit> {
    /**
     * The filter entry uses the item's module id as its id, the item title as its tag and the item
     * type as its type string.
     */
    override fun invoke(data: ComponentData) {
        with(data) {
            +IdComponent(item.moduleId)
            +TagComponent(item.title)
            +TypeStringComponent(item.type)
        }
    }
}
