/*
 * Renders the program statistics into the program details layout: name, wide image, progress with
 * deadline status, and start and report dates. Child views are looked up lazily from root, so the
 * setters work only after the layout is inflated. Dates arrive in seconds and are formatted as
 * day, month and year in the default locale, while the presenter decides between a date and the
 * no-date hint. The navigation button forwards clicks to the presenter, which opens the program
 * details.
 */
package com.elberex.results.screens.program_statistic

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.color
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.view.ElberexButtonView
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import io.noties.markwon.SpannableBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProgramStatisticView : AndroidView<ProgramStatisticPresenter>() {

    /**
     * One shared formatter, used from the presenter's main-thread coroutine.
     */
    private val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    private val triesLayout by lazy { root.findViewById<LinearLayout>(R.id.tires_layout) }
    private val navTraining by lazy { root.findViewById<ElberexButtonView>(R.id.nav_training) }
    private val startDate by lazy { root.findViewById<TextView>(R.id.start_date) }
    private val reportDate by lazy { root.findViewById<TextView>(R.id.report_date) }
    private val materialName by lazy { root.findViewById<TextView>(R.id.material_name) }
    private val image by lazy { root.findViewById<ElberexImageComponentView>(R.id.image) }
    private val deadline by lazy { root.findViewById<TextView>(R.id.deadline) }

    override fun bindView(view: View) {
        // Tries are never shown on this screen.
        triesLayout.visibility = View.GONE
        navTraining.setText(R.string.myresults_goto_learning_journey_button_text)
        navTraining.setOnClickListener {
            presenter.onGoToProgramClick()
        }
    }

    override fun getTitle(): String = string(context, R.string.myresults_section_title)

    override fun getLayoutId(): Int = R.layout.screen_program_details

    fun setStartDate(seconds: Long) {
        // Date takes milliseconds, so the seconds are multiplied by 1000. For example, 86400 is
        // midnight UTC on 2 January 1970 and reads 02.01.1970 in a UTC time zone.
        startDate.text = format.format(Date(seconds * 1000))
    }

    fun showNoStartDate() {
        startDate.text = string(context, R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setEndDate(seconds: Long) {
        reportDate.text = format.format(Date(seconds * 1000))
    }

    fun showNoEndDate() {
        reportDate.text = string(context, R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setName(value: String) {
        materialName.text = value
    }

    fun setImage(value: Image?) {
        image.setImage(value)
    }

    fun setDeadline(percent: Int, deadlineInfo: StatusStringWithTextComponent?) {
        // The field is made visible even without a deadline, so the percentage is always shown.
        deadline.visible()
        // With no status, or a status that has no colour, the run branch below shows the
        // percentage alone.
        deadlineInfo?.takeIf { it.color != null }?.let {
            val builder = SpannableBuilder()
            // For example, 40 with a coloured status text "Overdue" gives "40%, overdue", with the
            // percentage in medium emphasis and the lowercased status in its own colour.
            builder.append(
                "$percent%, ",
                ForegroundColorSpan(
                    color(
                        context,
                        R.color.mediumEmphasis
                    )
                )
            )
            // The status text is added only when the status carries a colour
            deadline.text = it.color?.let { colorRes ->
                builder.append(
                    it.text.toString().toLowerCase(),
                    ForegroundColorSpan(
                        color(
                            context,
                            colorRes
                        )
                    )
                )
            }?.spannableStringBuilder()
        }
            ?: run {
                // Without a coloured status the text is just the percentage, such as "40%".
                deadline.text = SpannableBuilder().append(
                    "$percent%",
                    ForegroundColorSpan(
                        color(
                            context,
                            R.color.mediumEmphasis
                        )
                    )
                ).spannableStringBuilder()
            }
    }
}
