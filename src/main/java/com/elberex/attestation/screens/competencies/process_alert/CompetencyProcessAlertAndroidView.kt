/*
 * Renders a transparent interrupt dialog for a competency test, where a tap on the root layout or
 * the start button is forwarded to the presenter, which either goes back or starts the process.
 * The message is built from an HTML string resource, so its markup is shown as formatting.
 */
package com.elberex.attestation.screens.competencies.process_alert

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.view.ElberexButton
import com.elberex.screens.android.screen.base.AndroidView

class CompetencyProcessAlertAndroidView : AndroidView<CompetencyProcessAlertPresenter>() {

    override fun bindView(view: View) {
        // A click anywhere on the popup container counts as dismissal.
        view.findViewById<FrameLayout>(R.id.test_popup).setOnClickListener { presenter.onRootClick() }
        view.findViewById<ElberexButton>(R.id.start).setOnClickListener { presenter.onStartClick() }
        val messageView = view.findViewById<TextView>(R.id.message)
        messageView.text =
            Html.fromHtml(context.getString(R.string.tests_test_interrupt_alert_text))
    }

    override fun isTransparent(): Boolean = true

    override fun getLayoutId(): Int = R.layout.dialog_attesttaion_interupt

    override fun getTitle(): String = context.getString(R.string.tests_details_test_title)
}
