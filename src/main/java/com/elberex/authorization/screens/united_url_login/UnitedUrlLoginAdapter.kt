/*
 * Builds list rows from the item_domain layout, each row getting the listener passed in, and lets
 * callers drop one entry's data and refresh the list.
 */
package com.elberex.authorization.screens.united_url_login

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.types.base.presenter.Presenter

class UnitedUrlLoginAdapter(val listener: OnComponentClickListener) : ComponentAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>?): UnitedUrlLoginViewHolder {
        return UnitedUrlLoginViewHolder(inflateView(parent, R.layout.item_domain), listener)
    }

    /**
     * The entry must already be in items, since a missing one gives index -1 to removeAt. Only the
     * first equal entry is removed, then every row is rebound.
     */
    fun removeItem(componentData: ComponentData) {
        val index = items.indexOf(componentData)
        items.removeAt(index)
        notifyDataSetChanged()
    }
}
