/*
 * Lists the KeyValue rows of one profile category and inflates every row from the same employee
 * form layout into a FormHolder, with a single view type. ProfileItemHolder assigns items to
 * switch between the full row list and a shortened one.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter

class FormsAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, KeyValue, FormHolder>(presenter) {
    var items: List<KeyValue> = ArrayList()
        set(value) {
            field = value
            // Each assignment redraws every row, with no diffing.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun getItem(position: Int): KeyValue = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): FormHolder {
        val view = inflateView(parent, R.layout.item_form_employee)
        return FormHolder(view, presenter)
    }
}
