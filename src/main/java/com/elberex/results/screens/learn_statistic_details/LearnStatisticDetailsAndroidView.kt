/*
 * Shows one training's learning statistics inside the shared statistic layout: start and report
 * dates, image, tries, name and an optional certificate row. The presenter pushes values in
 * through the setters, and each setter writes to one child view found lazily under root. The two
 * click handlers send navigation back to the presenter. Each setter has an empty or hide
 * counterpart, so a reused view does not keep stale values.
 */
package com.elberex.results.screens.learn_statistic_details

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.Certificate
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class LearnStatisticDetailsAndroidView @Inject constructor(
    private val handler: ElberexTimeHandler
) : StatisticCommonAndroidView<LearnStatisticDetailsPresenter>() {

    /**
     * These lookups run on first access, so they only resolve once root holds the inflated layout.
     */
    private val startDate: TextView by lazy { root.findViewById<TextView>(R.id.start_date) }
    private val reportDate: TextView by lazy { root.findViewById<TextView>(R.id.report_date) }
    private val imageComponent: ElberexImageComponentView by lazy { root.findViewById<ElberexImageComponentView>(R.id.image) }
    private val tries: TextView by lazy { root.findViewById<TextView>(R.id.tries) }

    private val trainingName: TextView by lazy { root.findViewById<TextView>(R.id.material_name) }
    private val certificateView: View by lazy { root.findViewById<View>(R.id.certificate) }

    override fun getLayoutId(): Int = R.layout.screen_learn_statistic_details

    /**
     * Only the training navigation button is wired here; the certificate row gets its listener in
     * setCertificate.
     */
    override fun bindView(view: View) {
        view.findViewById<View>(R.id.nav_training).setOnClickListener {
            presenter.onGoToTrainingClick()
        }
    }

    // Timestamps come in seconds
    fun setStartDate(timestamp: Long) {
        val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        // Seconds are multiplied by 1000 because Date expects milliseconds, so 1500 becomes
        // 1500000.
        val date = format.format(Date(timestamp * 1000))
        startDate.text = date
    }

    fun setEmptyStartDate() {
        startDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setReportDate(timestamp: Long) {
        val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val date = format.format(Date(timestamp * 1000))
        reportDate.text = date
    }

    fun setEmptyReportDate() {
        reportDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setImage(image: Image?) {
        imageComponent.setImage(image)
    }

    fun setTries(currentTries: Int, maxTries: Int) {
        // The text reads current over max, so 2 and 5 give "2/5".
        tries.text = String.format("%1\$s/%2\$s", currentTries, maxTries)
    }

    fun clearTries() {
        tries.text = null
    }

    fun setTrainingName(name: String?) {
        trainingName.text = name
    }

    fun setCertificate(certificate: Certificate) {
        // The row's image is cleared to null, and its description joins the received-date label
        // with receivingDate divided by 1000 and formatted by the time handler.
        certificateView.findViewById<ElberexImageView>(R.id.image).setImage(null)
        certificateView.findViewById<TextView>(R.id.title).setText(R.string.common_certificate_text)
        certificateView.findViewById<TextView>(R.id.description).text =
                String.format("%s %s", context.getString(R.string.common_certificate_received_date_text),
                        handler.getFormattedDate(certificate.receivingDate / 1000))
        // The certificate row only becomes visible here; hideCertificate hides it again.
        certificateView.visibility = View.VISIBLE

        // The listener is replaced on every call, so a click always reports the most recently set
        // certificate.
        certificateView.setOnClickListener {
            presenter.onClickCertificate(certificate)
        }
    }

    fun hideCertificate() {
        certificateView.visibility = View.GONE
    }

}
