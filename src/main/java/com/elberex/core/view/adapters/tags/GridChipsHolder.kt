/*
 * Binds a row that shows either a flowing list of tag chips or, when a tag is selected, a card
 * naming that tag. The constructor sets up the tags list once, with the chip adapter, a horizontal
 * scroll listener and a left-aligned FlowLayoutManager. refreshState then passes the chips to that
 * same adapter and picks which of the two views to fade in. Tapping the selected card asks the
 * presenter to clear the filter.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.string
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.Alignment
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class GridChipsHolder<P>(
    view: View,
    presenter: P,
    scrollListener: HorizontalScrollListener.ScrollEventListener,
) : ScreenViewHolder<ComponentData, P>(view, presenter)
        where P : Presenter<*, *, *, *>, P : ChipListener {

    /**
     * A single adapter for the holder's lifetime; each bind passes the new chip list to it instead
     * of building another one.
     */
    private val tagAdapter = ChipsAdapter(presenter)

    init {
        itemView.findViewById<CardView>(R.id.selected_card).setOnClickListener { presenter.onClearFilterClick() }
        itemView.findViewById<RecyclerView>(R.id.tags_list).adapter = tagAdapter
        itemView.findViewById<RecyclerView>(R.id.tags_list).addOnScrollListener(HorizontalScrollListener(scrollListener))

        itemView.findViewById<RecyclerView>(R.id.tags_list).layoutManager = FlowLayoutManager().apply {
            setAlignment(Alignment.LEFT)
            setAutoMeasureEnabled(true)
        }
        itemView.findViewById<RecyclerView>(R.id.tags_list).setHasFixedSize(true)
    }

    override fun refreshState(actualData: ComponentData) {
        val chipsComponent = actualData.data[TagChipsComponent::class.java] as? TagChipsComponent

        // With no TagChipsComponent the bind ends here, so the adapter contents and both views'
        // visibility stay as the previous bind left them.
        val chips = chipsComponent?.chips ?: return

        tagAdapter.set(chips)

        val selected = actualData.data[SelectedTagComponent::class.java] as? SelectedTagComponent

        // Only one of the two views is shown. The other is set INVISIBLE, so it keeps its layout
        // space, and the shown one fades in. A null selectedTitle is formatted as an empty string.
        if (selected != null) {
            itemView.findViewById<RecyclerView>(R.id.tags_list).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.selected).text = string(
                R.string.common_materials_with_tag_s_text,
                selected.selectedTitle ?: ""
            )
            ViewUtils.fadeIn(itemView.findViewById<FrameLayout>(R.id.selected_tag))
        } else {
            itemView.findViewById<FrameLayout>(R.id.selected_tag).visibility = View.INVISIBLE
            ViewUtils.fadeIn(itemView.findViewById<RecyclerView>(R.id.tags_list))
        }
    }
}
