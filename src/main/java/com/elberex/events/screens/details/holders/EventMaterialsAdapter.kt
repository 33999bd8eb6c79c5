/*
 * Feeds a list of PDF materials to a RecyclerView. setItems replaces the whole backing list and
 * redraws, getItemViewType tags each MaterialPdfItem as TYPE_PDF, and onCreateViewHolder inflates
 * a PDF row holder for that type.
 */
package com.elberex.events.screens.details.holders

import android.view.ViewGroup
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.MaterialPdfItem
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class EventMaterialsAdapter(val eventPresenter: EventDetailsPresenter) : ListAdapter<EventDetailsPresenter, Any, ScreenViewHolder<Any, EventDetailsPresenter>>(eventPresenter) {
    private val items: MutableList<Any> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, presenter: EventDetailsPresenter): ScreenViewHolder<Any, EventDetailsPresenter>? {
        // Only TYPE_PDF builds a holder; any other view type returns null.
        var holder: ScreenViewHolder<Any, EventDetailsPresenter>? = null
        when (viewType) {
            TYPE_PDF -> {
                val view = inflateView(parent, R.layout.item_event_material_pdf)
                holder = EventMaterialPdfViewHoder(view, presenter)
            }
        }
        return holder
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        return if (data is MaterialPdfItem) {
            TYPE_PDF
        } else {
            // Non-PDF entries get type 0, and onCreateViewHolder returns no holder for that type.
            0
        }
    }

    fun setItems(items: List<MaterialPdfItem>) {
        // Clearing first makes each call a full replacement, and an empty list empties the
        // adapter.
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    companion object {
        const val TYPE_VIDEO = 2
        const val TYPE_PDF = 1
    }
}
