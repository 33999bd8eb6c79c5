/*
 * A report row holder that leaves its layout as inflated, backed by emptyPresenter.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ReportsEmptyHolder(view: View) :
    ExpandableViewHolder<Presenter<*, *, *, *>>(view, emptyPresenter) {
    /**
     * Any data, null included, is ignored.
     */
    override fun refreshState(actualData: Any?) {
    }
}
