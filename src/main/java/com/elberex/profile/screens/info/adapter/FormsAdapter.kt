/*
 * Adapter for a flat list of key/value rows, each shown with the item_form layout and a FormHolder
 * that gets the presenter.
 */
package com.elberex.profile.screens.info.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.screens.android.screen.list.ListAdapter

class FormsAdapter(presenter : InfoPresenter) : ListAdapter<InfoPresenter, KeyValue, FormHolder>(presenter){

    var items = listOf<KeyValue>()
        set(newItemList) {
            // Assigning a new list redraws every row, with no per-item diffing.
            field = newItemList
            notifyDataSetChanged()
        }

    override fun getItem(position: Int) = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: InfoPresenter): FormHolder {
        return FormHolder(inflateView(parent, R.layout.item_form), presenter)
    }

    override fun getItemCount() = items.size
}
