/*
 * Shows a Certificate in a list row with a fixed title and a description made of a received-date
 * label and the formatted receiving date. The date formatter, ElberexTimeHandler, is looked up
 * from the application assembly when the holder is built. A tap anywhere on the row sends the
 * bound Certificate to SectionPresenter.onCertificateClick.
 */
package com.elberex.learn.screens.sections.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.image.ElberexImageView
import com.elberex.learn.R
import com.elberex.learn.screens.sections.SectionPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Viewholder для [Certificate]
 */
class CertificateHolder(view: View, presenter: SectionPresenter) : ScreenViewHolder<Any, SectionPresenter>(view, presenter) {

    private val handler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    val title: TextView = itemView.findViewById(R.id.title)
    val description: TextView = itemView.findViewById(R.id.description)
    val image: ElberexImageView = itemView.findViewById(R.id.image)

    init {
        // getActualData() is cast to Certificate at click time, so the row must be bound to a
        // Certificate.
        itemView.setOnClickListener { presenter.onCertificateClick(getActualData() as Certificate) }
    }

    override fun refreshState(actualData: Any) {
        val certificate = actualData as Certificate
        // The image is cleared on every bind, so this row never shows a picture from a previous
        // set.
        image.setImage(null)
        title.text = itemView.context.getString(R.string.common_certificate_text)
        // receivingDate is divided by 1000 before formatting, e.g. 1600000000000 becomes
        // 1600000000; the label and date are joined by one space.
        description.text = String.format("%s %s",
                itemView.context.getString(R.string.common_certificate_received_date_text),
                handler.getFormattedDate(certificate.receivingDate / 1000))
    }
}
