/*
 * Sets the offline row's title from the reason carried by an OfflineWidget, choosing between a
 * no-connection message and a no-widgets message.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.string
import com.elberex.core.view.results_widget.OfflineWidget
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class OfflineHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {


    override fun refreshState(actualData: Widget) {
        // Any other widget, or a reason outside the two listed, leaves the title untouched, so a
        // recycled view keeps the text it showed before.
        if(actualData is OfflineWidget) {
            // reason 0: no internet connection, 1: no widgets available
            when (actualData.reason) {
                OfflineWidget.TYPE_OFFLINE -> {
                    itemView.findViewById<TextView>(R.id.title).text = string(R.string.dashboard_no_internet_error_text)
                }
                OfflineWidget.TYPE_EMPTY -> {
                    itemView.findViewById<TextView>(R.id.title).text = string(R.string.dashboard_no_widgets_error_text)
                }
            }
        }
    }
}
