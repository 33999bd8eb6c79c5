/*
 * Binds the tag filter strip, which shows either a horizontal list of chips or a single card for
 * the selected tag. refreshState replaces the chips through ChipsAdapter. It also uses the
 * selected title to switch which of the two is visible. Tapping the card plays haptic feedback and
 * asks the presenter to clear the filter. The chip list's scroll events go to the shared scroll
 * listener.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ChipsHolder<P>(view: View, presenter: P, scrollListener: HorizontalScrollListener.ScrollEventListener) :
    ScreenViewHolder<ComponentData, P>(view, presenter) where P : Presenter<*, *, *, *>, P : ChipListener {

    private val tagAdapter: ChipsAdapter<P> = ChipsAdapter(presenter)
    private val hapticsService: HapticsService

    init {
        val application = BaseApp.getApplication()
        val assembly = application.assembly
        hapticsService = assembly.getInstance(HapticsService::class.java)

        itemView.findViewById<CardView>(R.id.selected_card).setOnClickListener {
            hapticsService.trigger(it)
            presenter.onClearFilterClick()
        }

        // A cache size of 0 keeps no off-screen chip views aside, so chips scrolled back into view
        // are bound again from the adapter.
        itemView.findViewById<RecyclerView>(R.id.tags_list).setItemViewCacheSize(0)
        itemView.findViewById<RecyclerView>(R.id.tags_list).adapter = this@ChipsHolder.tagAdapter
        itemView.findViewById<RecyclerView>(R.id.tags_list).addOnScrollListener(HorizontalScrollListener(scrollListener))
        itemView.findViewById<RecyclerView>(R.id.tags_list).layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TagListComponent::class.java] as? TagListComponent)?.tags?.let {
            tagAdapter.set(it)
        }

        (actualData.data[SelectedTagComponent::class.java] as? SelectedTagComponent)?.selectedTitle?.let {
            // With no SelectedTagComponent neither view's visibility changes, so a recycled holder
            // keeps what its last binding set. INVISIBLE rather than GONE keeps the hidden view's
            // space in the layout.
            if (it.isEmpty()) {
                itemView.findViewById<FrameLayout>(R.id.selected_tag).visibility = View.INVISIBLE
                itemView.findViewById<RecyclerView>(R.id.tags_list).visibility = View.VISIBLE
            } else {
                val selectedParams = itemView.findViewById<TextView>(R.id.selected).layoutParams
                val cardParams = itemView.findViewById<CardView>(R.id.selected_card).layoutParams
                // Tablets size the selected card to its text; phones stretch it across the parent.
                if (itemView.resources.getBoolean(R.bool.is_tablet)) {
                    selectedParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    cardParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    selectedParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    cardParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                // Assigning the edited params back makes the views lay out again with the new
                // width.
                itemView.findViewById<TextView>(R.id.selected).layoutParams = selectedParams
                itemView.findViewById<CardView>(R.id.selected_card).layoutParams = cardParams

                itemView.findViewById<RecyclerView>(R.id.tags_list).visibility = View.INVISIBLE
                itemView.findViewById<FrameLayout>(R.id.selected_tag).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.selected).text = it
            }
        }
    }
}
