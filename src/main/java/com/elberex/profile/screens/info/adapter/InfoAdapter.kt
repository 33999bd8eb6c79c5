/*
 * Adapter for the profile widget list, where every row is a ProfileItemHolder that can be
 * expanded. It keeps one expanded flag per item. Each holder reads its flag before binding and
 * writes changes back through a callback, so the state survives scrolling until a new list is set.
 */
package com.elberex.profile.screens.info.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.profile.screens.info.holder.ProfileItemHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class InfoAdapter(
        presenter: InfoPresenter,
        private val profileKeys: ProfileKeys,
        private val minCount : Int
) : ListAdapter<InfoPresenter, Widget, ScreenViewHolder<Widget, InfoPresenter>>(presenter) {

    /**
     * Always the same size as items, because the items setter rebuilds it. Holders index it by
     * adapter position.
     */
    private lateinit var expanded : Array<Boolean?>

    var items = listOf<Widget>()
        set(newItemList) {
            field = newItemList
            expanded = arrayOfNulls(newItemList.size)
            // arrayOfNulls starts every entry as null, so all entries are set to false explicitly.
            for (i in newItemList.indices) expanded[i] = false
            notifyDataSetChanged()
        }

    override fun getItem(position: Int) = items[position]

    override fun getItemViewType(position: Int): Int {
        // The widget id becomes the view type, but onCreateViewHolder ignores the type and always
        // builds a ProfileItemHolder.
        return items[position].id
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ScreenViewHolder<Widget, InfoPresenter>, position: Int) {
        // A reused holder takes this row's own expanded state before it is bound.
        (holder as? ProfileItemHolder)?.isExpanded = expanded[position] == true
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: InfoPresenter
    ): ScreenViewHolder<Widget, InfoPresenter> {
        return ProfileItemHolder(inflateView(
                parent,
                R.layout.item_profile_data),
                presenter,
                profileKeys,
                minCount) { index, value -> expanded[index] = value}
    }
}
