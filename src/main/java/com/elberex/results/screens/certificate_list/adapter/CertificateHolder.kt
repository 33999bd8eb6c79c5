/*
 * Binds one certificate row in the expandable list. Each bind sets the title, the "received" label
 * with the formatted receiving date, a cleared image, and the selected state from the presenter.
 * Clicks pass the bound certificate back to the presenter.
 */
package com.elberex.results.screens.certificate_list.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R
import com.elberex.results.screens.certificate_list.CertificateListPresenter

class CertificateHolder(itemView: View, presenter: CertificateListPresenter) : ExpandableViewHolder<CertificateListPresenter>(itemView, presenter) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val image: ElberexImageView = itemView.findViewById(R.id.image)

    private val handler = BaseApp.application.assembly.getInstance(ElberexTimeHandler::class.java)

    override fun refreshState(actualData: Any) {
        if (actualData is Certificate) {
            // Read again on every bind, so the presenter's notifyData call moves the highlight.
            itemView.isSelected = presenter.isSelectedCertificate(actualData)
            title.text = actualData.title

            val date_string = itemView.context.getString(R.string.common_certificate_received_date_text)
            // receivingDate is divided by 1000 before formatting, so 1500000000000 is passed as
            // 1500000000.
            description.text = String.format("%s %s", date_string, handler.getFormattedDate(actualData.receivingDate / 1000))
            // Holders are reused, so any earlier image is cleared.
            image.setImage(null)
        }
    }

    init {
        itemView.setOnClickListener {
            // Copied to a local so the type check can smart-cast; bound data of any other type
            // ignores clicks.
            val actualData = actualData
            if (actualData is Certificate) {
                presenter.onCertificateClick(actualData)
            }
        }
    }
}
