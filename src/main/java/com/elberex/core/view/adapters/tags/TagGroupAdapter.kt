/*
 * Wraps the whole list of tag components into one row, drawn by TagListComponentHolder, and passes
 * that row's clicks outward. The adapter gives itself to the holder as its click listener, so
 * every tag click goes through onComponentClick here before it reaches the outer listener.
 */
package com.elberex.core.view.adapters.tags

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class TagGroupAdapter(
    private val config : TagConfig = TagConfig(),
    private val listener: OnComponentClickListener
) : ComponentAdapter(), OnComponentClickListener {

    init {
        setHasStableIds(true)
    }

    /**
     * For example, three tags become one ComponentData holding a ListComponent of all three, and
     * an empty list yields no rows.
     */
    override fun setItems(items: List<ComponentData>) {
        val data = if (items.isNotEmpty()) {
            listOf(
                ComponentData {
                    +ListComponent(items)
                }
            )
        } else {
            emptyList()
        }

        super.setItems(data)
    }

    /**
     * The view type is ignored, so every row uses the item_tag_group layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return TagListComponentHolder(
            inflateView(parent, R.layout.item_tag_group),
            this,
            config
        )
    }

    /**
     * With stable ids on, the fixed id 0 keeps the single row's identity the same across updates.
     */
    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            OnTagClick, OnClearTagClick -> {
                notifyDataSetChanged()
            }
            OnTagMoreClick -> {
                // The full tag list is read back from the single wrapped row.
                val items = items.firstOrNull()?.data?.get(ListComponent::class.java) as? ListComponent

                items?.items?.let {
                    // A tag picked on the more screen is marked selected, the row is rebound, and
                    // the tag is reported as a tag click.
                    config.router?.startTagsScreen(config.moreScreenTitle, it) { tag ->
                        tag += IsSelectedComponent
                        notifyDataSetChanged()
                        listener.onComponentClick(tag, OnTagClick)
                    }
                }
            }
        }

        // Runs for every argument, including ones the branch above does not match, so the outer
        // listener always gets the original click.
        listener.onComponentClick(item, argument)
    }

    companion object {
        const val OnTagClick = "tag_click"
        const val OnTagMoreClick = "tag_more_click"
        const val OnClearTagClick = "tag_clear_click"
    }
}
