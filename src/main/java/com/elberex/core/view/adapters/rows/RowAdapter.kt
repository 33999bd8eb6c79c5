/*
 * Lays out a screen made of content rows and tag rows. getItemViewType inspects each item's
 * components to pick one of three types. onCreateViewHolder maps these types to chip-row,
 * chip-grid or RowHolder views, and passes isTablet and the shared scrollListener down to them.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.core.view.adapters.tags.ChipsHolder
import com.elberex.core.view.adapters.tags.GridChipsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowAdapter<P>(
    presenter: P,
    private val isTablet: Boolean,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ListAdapter<P,
        ComponentData,
        ScreenViewHolder<ComponentData, P>>(presenter)
where P : Presenter<*, *, *, *>,
         P: ChipListener,
         P: RowClickListener {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder.
     */
    companion object {
        const val typeRow = 0
        const val typeTagsList = 1
        const val typeTagsChip = 2
    }

    private val items = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: P
    ) = when (viewType) {
        // Both tag types inflate the same padded layout. They differ only in the holder class that
        // binds it.
        typeTagsList -> ChipsHolder(
            inflateView(parent, R.layout.item_tags_padding),
            presenter,
            scrollListener
        )
        typeTagsChip -> GridChipsHolder(
            inflateView(parent, R.layout.item_tags_padding),
            presenter,
            scrollListener
        )
        else -> RowHolder(
            inflateView(parent, R.layout.item_learn_row),
            presenter,
            scrollListener = scrollListener,
            isTablet = isTablet
        )
    }

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    /**
     * The chips check runs first. An item holding both a TagChipsComponent and a TagListComponent
     * therefore becomes typeTagsChip, which is 2, not typeTagsList.
     */
    override fun getItemViewType(position: Int): Int = when {
        items[position].data[TagChipsComponent::class.java] != null -> typeTagsChip
        items[position].data[TagListComponent::class.java] != null -> typeTagsList
        else -> typeRow
    }

    /**
     * Replaces all items and redraws the whole list. The caller's list is copied, not kept.
     */
    fun setData(data: List<ComponentData>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

}
