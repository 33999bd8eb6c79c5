/*
 * Shows one PDF material's file name and reports taps on the row to the presenter's onPdfClick.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.string
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.MaterialPdfItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

internal class EventMaterialPdfViewHoder(view: View, presenter: EventDetailsPresenter) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    /**
     * The listener is set once per holder and reads the data bound at click time, so a recycled
     * holder sends the file it currently shows.
     */
    init {
        itemView.setOnClickListener {
            val data = getActualData()
            if (data is MaterialPdfItem) {
                presenter.onPdfClick(data.file)
            }
        }
    }

    override fun refreshState(actualData: Any) {
        if (actualData is MaterialPdfItem) {
            // Falls back to the shared PDF title string when the file has no name.
            itemView.findViewById<TextView>(R.id.title).text = actualData.file.name ?: string(R.string.common_pdf_title)
        }
    }


}
