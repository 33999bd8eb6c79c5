/*
 * Renders a horizontal row of tags inside a component list and tracks which tag is chosen.
 * refreshState reads the ListComponent items. If one carries IsSelectedComponent, the row is
 * emptied and only a clearable label with that tag's title is shown. Otherwise the row shows the
 * tags, optionally cut short with a synthetic "more" tag. The holder listens to its own
 * TagsAdapter, so tag clicks pass through onComponentClick, which marks the selection locally
 * before forwarding to the outer listener.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.CoreStringProvider

class TagListComponentHolder(
    view: View,
    val listener: OnComponentClickListener,
    val config: TagConfig
) : ComponentHolder(view), OnComponentClickListener {
    private val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }

    private val listView: RecyclerView = view.findViewById(R.id.tags_list)
    private val selectedTagView: View = view.findViewById(R.id.selected_tag)
    private val selectedTagLabel: TextView = view.findViewById(R.id.selected)
    private val adapter: TagsAdapter = TagsAdapter(this)
    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        with(itemView.context) {
            val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            listView.layoutManager = layoutManager
            listView.adapter = adapter

            // Clearing resets the adapter selection and reports "tag_clear_click" with the
            // holder's current data. The label is not hidden here, so it stays visible until the
            // next refreshState.
            selectedTagView.setOnClickListener {
                adapter.setSelected(null)
                hapticsService.trigger(it)
                listener.onComponentClick(actualData, "tag_clear_click")
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val tagListComponent = actualData.get<ListComponent>()
        val list = tagListComponent?.items ?: listOf()
        // Only the first tag flagged IsSelectedComponent counts. A missing ListComponent gives an
        // empty list, which takes the unselected branch.
        val selectedTag = list.firstOrNull { it.contains(IsSelectedComponent) }

        if (selectedTag != null) {
            val titleComponent = selectedTag.get<TitleComponent>()
            selectedTagLabel.text = titleComponent?.title
            selectedTagView.visibility = View.VISIBLE

            adapter.setSelected(selectedTag)
            adapter.setItems(emptyList())
        } else {
            adapter.setSelected(null)
            selectedTagLabel.text = null
            selectedTagView.visibility = View.GONE

            // Example: with showMoreMinCount 5 and 8 tags, the row gets the first 4 tags plus the
            // "more" tag, 5 items in total. With exactly 5 tags the full list is shown.
            if (config.showMoreTag && list.size > config.showMoreMinCount) {
                // Keep the first tags and end the list with a "more" tag
                val firstList = list.take(config.showMoreMinCount - 1).toTypedArray()
                val newList = listOf(
                    *firstList,
                    ComponentData {
                        +TitleComponent(stringProvider.getTagsMoreString())
                        +IsMoreComponent
                    }
                )

                adapter.setItems(newList)
            } else {
                adapter.setItems(list)
            }
        }
    }

    /**
     * Only "tag_click" changes the local selection. Every click, whatever its argument, is
     * forwarded unchanged to the outer listener.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when(argument) {
            "tag_click" -> adapter.setSelected(item)
        }

        listener.onComponentClick(item, argument)
    }
}
