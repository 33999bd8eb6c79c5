/*
 * Turns the listed component items into filter options for the deadline content screen. An item
 * yields one content-by-module query only when its entity type maps to a known content type and it
 * has a module id. The shared filter provider then resolves those queries into filter items.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.screens.types.base.interactor.Interactor

class DeadlineContentInteractor : Interactor() {
    private val filterProvider: FilterByContentTypeProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)
    }

    fun getFilters(items: List<ComponentData>): List<FilterItem> {
        // Items missing either component, or with an unmapped type, are skipped. toSet drops
        // queries that compare equal, so several items from one module need not repeat a filter.
        val filtering = items.mapNotNull {
            val type =
                (it.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type?.let(::getContentTypeByEntityType)
            val moduleId = (it.data.get(ModuleComponent::class.java) as? ModuleComponent)?.moduleId

            if (type != null && moduleId != null) {
                FilterContentByModuleId(type, moduleId)
            } else {
                null
            }
        }.toSet()

        return filterProvider.getFilters(filtering.toList())
    }

    // Maps an entity type to the content type known to the filter provider
    private fun getContentTypeByEntityType(type: String): String? {
        // Only learning_program maps, to learning_programs; any other type returns null, which
        // leaves that item out of filtering.
        return when (type) {
            "learning_program" -> "learning_programs"
            else -> null
        }
    }

}
