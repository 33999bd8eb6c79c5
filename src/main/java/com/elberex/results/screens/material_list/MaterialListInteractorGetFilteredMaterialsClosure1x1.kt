/*
 * Builds one section entry out of a status, an optional title and its filtered materials.
 */
package com.elberex.results.screens.material_list

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent

// Fills a component data entry with a status section: its status, title and materials.
internal class MaterialListInteractorGetFilteredMaterialsClosure1x1(private val status: StatusMaterial,
                                                               private val title: String?,
                                                               private val filtered: List<ComponentData>) : Function1<ComponentData, Unit> {
    override fun invoke(data: ComponentData) {
        // With data as receiver, each unary plus attaches a component to that entry; a null title
        // becomes an empty TitleComponent.
        with(data) {
            +StatusComponent(status)
            +TitleComponent(title ?: "")
            +ListComponent(filtered)
        }
    }
}
