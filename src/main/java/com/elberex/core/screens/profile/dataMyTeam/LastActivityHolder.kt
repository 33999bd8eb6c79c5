/*
 * Shows a last-activity widget by writing the lastActive text of its LastActiveData into the title
 * view. The view is looked up again on each bind.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.LastActiveData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LastActivityHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    override fun refreshState(actualData: Widget?) {
        // The widget's data must be LastActiveData for this cast to succeed.
        val data = actualData?.data as LastActiveData
        itemView.findViewById<TextView>(R.id.widget_title).text = data.lastActive
    }
}
