/*
 * Binds one material list row. refreshState stores the item and sets selection, text colors, icon
 * placeholder, status line, title, new badge and date from it. Availability and checking state
 * choose colors first; then the material type picks the icon and the attempts text, so a type
 * branch can replace a placeholder set earlier. The click listener passes the stored material to
 * the presenter, so refreshState must run before any click. setMask dims a row only when
 * isForMyTeam is true.
 */
package com.elberex.core.screens.material_list

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder

import io.noties.markwon.SpannableBuilder

import java.util.Locale

class MaterialHolder<PRESENTER : MaterialCommonListPresenter<*, *, *, *>>(itemView: View, presenter: PRESENTER, private val showScores: Boolean, private val isForMyTeam: Boolean) : ExpandableViewHolder<PRESENTER>(itemView, presenter) {

    /**
     * Set by refreshState and null until the first bind; the click listener dereferences it with
     * !!.
     */
    private var material: MaterialListBean? = null

    private val icon: ElberexImageComponentView = itemView.findViewById(R.id.icon)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val date: TextView = itemView.findViewById(R.id.date)
    private val newImage: AppCompatImageView = itemView.findViewById(R.id.is_new)
    private val attempts: TextView = itemView.findViewById(R.id.attempts)
    /**
     * Both helpers are fetched once per holder from the application's assembly.
     */
    private val contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    private val formatter: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    init {
        // A click before refreshState would throw, because material is still null.
        itemView.setOnClickListener { presenter.onMaterialClick(material!!) }
    }

    // Dims the item when the list is shown for the user's team
    private fun setMask() {
        // For the user's own list nothing changes, so alpha stays at the 1f that refreshState set.
        if (isForMyTeam)
            itemView.alpha = 0.4f
    }

    /**
     * Casts actualData to MaterialListBean; any other type throws ClassCastException.
     */
    override fun refreshState(actualData: Any) {
        this.material = actualData as MaterialListBean
        itemView.isSelected = presenter.isMaterialSelected(this.material!!)
        // Full opacity is restored first, because a recycled holder may still carry the 0.4f of an
        // earlier row.
        itemView.alpha = 1f
        // Unavailable items get a lock placeholder and disabled colors on both title and attempts,
        // and skip the status-based colors.
        if (!this.material!!.isAvailable) {
            icon.placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_lock_material_component)
            attempts.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
            title.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
        } else {
            // Items under check keep a high-emphasis title but get a disabled attempts line, and
            // they are dimmed in team lists.
            if (this.material!!.isChecking) {
                icon.placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_checking_material_component)
                attempts.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasis))
                setMask()
            } else {
                var resultsColor = -1
                // Status picks the attempts color: not passed yet is medium emphasis, failed uses
                // the wrong color and passed the correct color.
                when (this.material!!.status) {
                    MaterialStatus.NOT_PASSED_YET -> {
                        resultsColor = R.color.mediumEmphasis
                        // Learning programs that are not passed yet stay at full opacity.
                        if (this.material!!.type != ResultType.LearningPrograms)
                            setMask()
                    }
                    MaterialStatus.FAILED -> resultsColor = R.color.wrong
                    MaterialStatus.PASSED -> resultsColor = R.color.correct
                    else -> {}
                }
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasis))
                attempts.setTextColor(ContextCompat.getColor(itemView.context, resultsColor))
            }
        }
        // The type decides the icon and the attempts text. This runs after the state block, so
        // each listed type replaces the placeholder set there.
        when (this.material!!.type) {
            ResultType.Training -> {
                icon.placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_material_component)
                // The plural form is chosen by turns. For example, currentTurn 2 and turns 3 fill
                // the fraction text with 2 and 3.
                attempts.text = itemView.context.resources.getQuantityString(R.plurals.common_attempt_number_fraction_text, this.material!!.turns, this.material!!.currentTurn, this.material!!.turns)
            }
            ResultType.Test -> {
                icon.placeholder = ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("tests"))
                if (this.material!!.isChecking) {
                    attempts.setText(R.string.common_test_results_under_check_text)
                } else if (showScores) {
                    // With userScore 7, maxScores 10, turns 3 and currentTurn 1 this gives "7/10",
                    // the point word chosen for 10, and then the attempt fraction for 1 of 3.
                    attempts.text = String.format(Locale.getDefault(), "%d/%d %s, %s", this.material!!.userScore, this.material!!.maxScores, itemView.context.resources.getQuantityText(R.plurals.common_point_number_without_fraction_text, this.material!!.maxScores), itemView.context.resources.getQuantityString(R.plurals.common_attempt_number_fraction_text, this.material!!.turns, this.material!!.currentTurn, this.material!!.turns))
                } else
                    attempts.text = String.format("%s", itemView.context.resources.getQuantityString(R.plurals.common_attempt_number_fraction_text, this.material!!.turns, this.material!!.currentTurn, this.material!!.turns))
            }
            ResultType.Survey -> {
                // For surveys, turns holds the question count, which is used both for the plural
                // form and for its number.
                attempts.text = itemView.context.resources.getQuantityString(R.plurals.common_details_question_count, this.material!!.turns, this.material!!.turns)
                icon.placeholder = ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("interviews"))
                // Every survey that is not passed is dimmed in team lists.
                if (this.material!!.status != MaterialStatus.PASSED)
                    setMask()
            }
            ResultType.Events -> {
                icon.placeholder = ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("events"))
                // Here currentTurn holds an application state code from 0 to 6; any other value
                // leaves the line empty.
                attempts.text = when (this.material!!.currentTurn) {
                    0 -> itemView.context.getString(R.string.myteam_events_no_application_text)
                    1 -> itemView.context.getString(R.string.myteam_events_under_consideration_text)
                    2 -> itemView.context.getString(R.string.myteam_events_approved_text)
                    3 -> itemView.context.getString(R.string.myteam_events_waiting_for_attendance_confirmation_text)
                    4 -> itemView.context.getString(R.string.myteam_events_participated_text)
                    5 -> itemView.context.getString(R.string.myteam_events_declined_text)
                    6 -> itemView.context.getString(R.string.myteam_events_missed_text)
                    else -> ""
                }
            }
            ResultType.LearningPrograms -> {
                icon.placeholder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_material_component)
                val text = this.material!!.deadlineTitleInfo?.first
                // Without deadline text only the progress shows. For example, currentTurn 40 gives
                // "40%" in medium emphasis.
                attempts.text = if (text.isNullOrEmpty()) {
                    SpannableBuilder().append("${this.material!!.currentTurn}%", ForegroundColorSpan(itemView.context.color(R.color.mediumEmphasis))).spannableStringBuilder()
                } else {
                    // With deadline text the line becomes the progress followed by that text,
                    // lowercased and in the deadline color, for example "40%, " and then the text.
                    val builder = SpannableBuilder()
                            .append("${this.material!!.currentTurn}%, ", ForegroundColorSpan(itemView.context.color(R.color.mediumEmphasis)))
                    // Without a deadline color the text is cleared
                    this.material!!.deadlineTitleInfo?.second?.let { color ->
                        builder.append(this.material!!.deadlineTitleInfo?.first.toString().lowercase(Locale.ROOT), ForegroundColorSpan(itemView.context.color(color)))
                    }?.spannableStringBuilder()
                }
            }
            else -> {}
        }

        // The name is formatted with %s, so a null name shows as "null".
        title.text = String.format("%s", this.material!!.name)
        // The badge shows when the material is new or has new results; otherwise it is removed
        // from the layout.
        newImage.visibility = if (this.material!!.isNew) View.VISIBLE else if (this.material!!.hasNewResults) View.VISIBLE else View.GONE
        icon.setImage(this.material!!.image)
        // The date shows only for a positive start date on items that are not under check;
        // otherwise it is hidden.
        if (this.material!!.startDate > 0L && !this.material!!.isChecking) {
            date.text = formatter.getFormattedDate(this.material!!.startDate)
            date.visibility = View.VISIBLE
        } else {
            date.visibility = View.GONE
        }
    }
}
