/*
 * Once registered on an adapter, it recomputes the view's visibility from the adapter's item count
 * after full-change, insertion and removal notifications.
 */
package com.elberex.attestation.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hides the given view while the adapter has no items and shows it again once it has some.
 */
class HideOnEmptyDataObserver(
    private val adapter: RecyclerView.Adapter<*>,
    private val view: View
) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        super.onChanged()
        updateVisibility()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        updateVisibility()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        updateVisibility()
    }

    private fun updateVisibility() {
        // GONE takes the view out of the layout entirely. Nothing is set before the first
        // notification, so the view keeps its initial visibility until one arrives.
        view.visibility = if (adapter.itemCount == 0) View.GONE else View.VISIBLE
    }
}
