/*
 * List adapter for competency result rows, each bound by CompetencyResultViewHolder from the
 * adapter's own list of items.
 */
package com.elberex.attestation.screens.common.competency

import android.view.ViewGroup
import com.elberex.attestation.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class CompetencyDetailsAdapter(
        presenter: Presenter<*, *, *, *>,
        private val itemClickListener: (() -> Unit)? = null
) : ListAdapter<Presenter<*, *, *, *>, CompetencyResultItem, CompetencyResultViewHolder>(presenter) {

    private val items = ArrayList<CompetencyResultItem>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>) =
        CompetencyResultViewHolder(
                view = inflateView(parent, R.layout.item_competency_result).apply {
                    itemClickListener?.let { listener -> setOnClickListener { listener() } }
                },
                presenter = presenter
        )

    override fun getItem(position: Int) = items[position]

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the whole list and copies the entries, so later changes to the caller's list do not
     * show until the next call, then refreshes every row.
     */
    fun setItems(best: List<CompetencyResultItem>) {
        items.clear()
        items.addAll(best)
        notifyDataSetChanged()
    }
}
