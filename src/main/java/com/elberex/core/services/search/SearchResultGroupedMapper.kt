/*
 * Turns grouped search results into one ComponentData per non-empty group. Each holds a group
 * title and a nested list that SearchResultMapper builds from the group's items. Both helpers come
 * from the application assembly: the item mapper when this mapper is constructed, the Context
 * lazily. Groups with no items are dropped before mapping, so the output can be shorter than the
 * input.
 */
package com.elberex.core.services.search

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.core.services.search.data.SearchGroupItemDto

class SearchResultGroupedMapper : Mapper<List<SearchGroupItemDto>, List<ComponentData>> {

    /**
     * Resolved on the first title lookup for a known type, so groups of other types never touch
     * it.
     */
    private val context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    private val searchResultMapper = BaseApp.getApplication().assembly.getInstance(SearchResultMapper::class.java)

    override fun map(from: List<SearchGroupItemDto>): List<ComponentData> {
        // Empty groups are filtered out first. Each remaining group gets moduleId as its id and
        // the type string's hashCode as its numeric type id, so equal type strings give equal ids.
        // It is also marked with IsGroupComponent.
        return from
            .filter { it.items.isNotEmpty() }
            .map { item ->
                ComponentData {
                    +IdComponent(item.moduleId)
                    +TypeIdComponent(item.type.hashCode())
                    +TitleComponent(getGroupTitle(item.type))
                    +TypeStringComponent(item.type)
                    +IsGroupComponent
                    +ListComponent(searchResultMapper.map(item.items))
                }
            }
    }

    private fun getGroupTitle(type: String): String {
        // Only "material" and "learning_program" have localized titles; any other type gets an
        // empty title.
        return when (type) {
            "material" -> context.getString(R.string.common_search_learn_material_section_title)
            "learning_program" -> context.getString(R.string.common_learning_journeys_text)
            else -> ""
        }
    }
}
