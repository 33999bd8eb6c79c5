/*
 * Builds the holders for a list of ComponentData. getItemViewType marks an item that carries an
 * IsGroupComponent as a group header and any other item as a report row, and onCreateViewHolder
 * turns that number into the matching holder. Only report rows get the adapter's click listener,
 * so tapping a group header does nothing.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyTeamReportListComponentAdapter(
    private val componentClickListener: OnComponentClickListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            TypeGroup -> MyTeamReportGroupHolder(parent)
            TypeItem -> MyTeamReportItemViewHolder(parent, componentClickListener)
            else -> MyTeamReportGroupHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)

        // An entry under the IsGroupComponent key that is not an IsGroupComponent fails the cast,
        // so that item becomes a report row.
        return if (item.data[IsGroupComponent::class.java] as? IsGroupComponent != null) {
            TypeGroup
        } else TypeItem
    }

    /**
     * These view-type numbers must stay distinct, or both kinds of row would share one holder
     * type.
     */
    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }
}
