/*
 * Renders one final-test row in a section list. refreshState casts the bound data to FintestItem
 * and resets its defaults. It then picks one state from availability, attempts against maxAttempts
 * and the success flag, and sets icons, buttons and a status line to match. setupFirstAttempt
 * builds that status text, and setupFailed reuses it with a red "failed" suffix. The click
 * listeners read actualData at click time and pass events to the presenter. settings is
 * force-unwrapped throughout, so every bound item must carry settings.
 */
package com.elberex.learn.screens.sections.holders

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.learn.R
import com.elberex.learn.data.beans.FintestItem
import com.elberex.learn.screens.sections.SectionPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class FintestHolder(view: View, presenter: SectionPresenter) : ScreenViewHolder<Any, SectionPresenter>(view, presenter) {
    val startBtn: ElberexButtonView = itemView.findViewById(R.id.btn_action)
    val iconState: ImageView = itemView.findViewById(R.id.item_icon)
    val title: TextView = itemView.findViewById(R.id.item_title)
    val description: TextView = itemView.findViewById(R.id.item_description)
    val detailsBtn = itemView.findViewById<TextView>(R.id.btn_details)
    val menuIcon = itemView.findViewById<TextView>(R.id.item_menu)
    val context: Context = itemView.context
    val imagesIcon: ImageView = itemView.findViewById(R.id.fintest_img_icon)
    val btnContainer = itemView.findViewById<RelativeLayout>(R.id.btns_container)

    /**
     * Listeners are attached once per holder, but the details listener casts actualData when
     * clicked, so a recycled holder reports the id of the item bound at that moment.
     */
    init {
        detailsBtn.setOnClickListener {
            val item = (actualData as FintestItem)
            presenter.onFintestDetailsClick(item.id)
        }
        startBtn.setOnClickListener {
            presenter.onFintestStartClick()
        }
    }

    /**
     * Joins up to three parts with ", ": the time, the score in the mode chosen by
     * settings.resultValue, and "attempts/max". For example, time 45, resultValue 1 and 2 of 3
     * attempts gives a time part, a percent part and then "2/" plus the plural text for 3.
     */
    fun setupFirstAttempt(item: FintestItem): String {
        val statusDetailsFull = StringBuilder()
        item.also { actualData ->
            with(actualData) {
                // A time of zero or less leaves out the time segment, so the text starts at the
                // score.
                if (time > 0) {
                    statusDetailsFull.append(formatTime(time))
                    statusDetailsFull.append(", ")
                }
                val settings = settings
                // 1 shows the result in percent, 2 in points
                when (settings!!.resultValue) {
                    // Any resultValue other than 1 or 2 adds no score segment and no separator.
                    1 -> {
                        val percentText = String.format(
                                context.getString(R.string.learn_course_d_percent_passed_text_android),
                                persentTest
                        )
                        statusDetailsFull.append(percentText)
                        statusDetailsFull.append(", ")
                    }
                    2 -> {
                        // maxPoints picks the plural form, and points and maxPoints fill the
                        // format arguments.
                        statusDetailsFull.append(
                                context.quantityString(R.plurals.common_point_number_fraction_column_text,
                                        maxPoints,
                                        points, maxPoints)
                        )
                        statusDetailsFull.append(", ")
                    }
                }
                // attempts is written as a raw number, and only maxAttempts goes through the
                // plural resource.
                statusDetailsFull.append(attempts)
                        .append("/")
                        .append(
                                context.quantityString(
                                        R.plurals.learn_cour_page_final_test_cell_attempts,
                                        maxAttempts,
                                        maxAttempts
                                )
                        )
            }
        }
        return statusDetailsFull.toString()
    }

    /**
     * Details visibility here depends only on allowSeeDetails, so it overrides the attempts check
     * made earlier in refreshState.
     */
    fun setupFailed(item: FintestItem) {
        setMaterialFailedIcon()
        iconState.visibility = View.VISIBLE
        item.also {
            val settings = item.settings
            detailsBtn.visibility = if (settings!!.allowSeeDetails) {
                View.VISIBLE
            } else {
                View.GONE
            }

            val builder = StringBuilder()
            builder.append(setupFirstAttempt(item)).append(", ")
            // Records where the "failed" word starts so that the colour span covers only that
            // suffix.
            val postfixPos = builder.length
            builder.append(context.getString(R.string.common_failed_text))

            val postfixColor = context.resources.getColor(R.color.wrong)

            // The span offsets come from the builder before lowercasing, so they assume the
            // lowercased text keeps the same length.
            val postfix = builder.toString().toLowerCase()
            val styledText = SpannableString(postfix)
            styledText.setSpan(ForegroundColorSpan(postfixColor), postfixPos, styledText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            description.text = styledText
        }

    }

    /**
     * The input is split by 60. For 45 the quotient is 0, so the seconds plural is used with 45.
     * For 90 the quotient is 1, so the minutes plural is used with 1 and the remainder is not
     * shown.
     */
    private fun formatTime(duration: Int): String {
        val hours: Int = duration / 60
        val restMinutes = duration % 60
        return if (hours == 0) {
            context.resources.getQuantityString(R.plurals.common_seconds_number_text, restMinutes, restMinutes)
        } else {
            context.resources.getQuantityString(R.plurals.common_minutes_number_text, hours, hours)
        }
    }

    /**
     * Views are reused, so the menu, description, title and button text are reset before the state
     * branches run.
     */
    override fun refreshState(data: Any?) {
        menuIcon.visibility = View.GONE
        description.visibility = View.VISIBLE
        val item = (data as FintestItem)
        title.text = item.title
        startBtn.setText(R.string.learn_course_pass_button)
        // With details allowed but no attempts yet, the visibility is left unchanged here, and the
        // attempts == 0 branch below hides it.
        if (item.settings!!.allowSeeDetails && item.attempts > 0) {
            detailsBtn.visibility = View.VISIBLE
        } else if (!item.settings!!.allowSeeDetails) {
            detailsBtn.visibility = View.GONE
        }

        when {
            // Availability is checked first, so a locked item shows the locked look whatever its
            // attempt count.
            !item.available -> {
                setMaterialLockedIcon()
                description.text = setupFirstAttempt(item)
                startBtn.visibility = View.GONE
                iconState.visibility = View.VISIBLE
                detailsBtn.visibility = View.GONE
                if (item.hasImages) {
                    setImagesNotLoadedIcon()
                }
            }
            // No attempts yet gives a plain start button with no state icon and no details.
            item.attempts == 0 -> {
                startBtn.visibility = View.VISIBLE
                iconState.visibility = View.GONE
                description.text = setupFirstAttempt(item)
                if (item.hasImages) {
                    setImagesLoadedIcon()
                }
                detailsBtn.visibility = View.GONE
            }
            // Passed with attempts left, for example 1 of 3 with success 1: the passed icon, the
            // suffix "passed" and an outlined retry button.
            item.attempts > 0 && item.attempts < item.maxAttempts && item.success == 1 -> {
                startBtn.visibility = View.VISIBLE
                iconState.visibility = View.VISIBLE
                if (item.settings!!.allowSeeDetails) {
                    detailsBtn.visibility = View.VISIBLE
                } else {
                    detailsBtn.visibility = View.GONE
                }
                setMaterialPassedIcon()
                startBtn.setStyle(ElberexButtonView.Style.Outline)
                startBtn.setText(R.string.learn_course_pass_one_more_time_button)
                description.text = (setupFirstAttempt(item) + ", " + context.getString(R.string.common_passed_text)).toLowerCase()
                startBtn.setText(R.string.learn_course_pass_one_more_time_button)
                if (item.hasImages) {
                    setImagesLoadedIcon()
                }
            }
            // Failed with attempts left: setupFailed draws the failed icon and red suffix, and the
            // retry button stays available.
            item.attempts > 0 && item.attempts < item.maxAttempts && item.success != 1 -> {
                startBtn.visibility = View.VISIBLE
                setupFailed(item)
                startBtn.setText(R.string.learn_course_pass_one_more_time_button)
                startBtn.setStyle(ElberexButtonView.Style.Outline)
                if (item.hasImages) {
                    setImagesLoadedIcon()
                }
            }
            // All attempts used and passed: the start button is hidden and the image icon turns
            // grey.
            item.attempts == item.maxAttempts && item.success == 1 -> {
                setMaterialPassedIcon()
                startBtn.visibility = View.GONE
                iconState.visibility = View.VISIBLE
                if (item.settings!!.allowSeeDetails) {
                    detailsBtn.visibility = View.VISIBLE
                } else {
                    detailsBtn.visibility = View.GONE
                }
                description.text = (setupFirstAttempt(item) + ", " + context.getString(R.string.common_passed_text)).toLowerCase()
                startBtn.visibility = View.GONE
                if (item.hasImages) {
                    setImagesNotLoadedIcon()
                }
            }
            // All attempts used and failed: the failed status is shown with no start button. If
            // attempts exceed maxAttempts or are negative, no branch matches and only the earlier
            // settings apply.
            item.attempts == item.maxAttempts && item.success != 1 -> {
                setupFailed(item)
                startBtn.visibility = View.GONE
                if (item.hasImages) {
                    setImagesNotLoadedIcon()
                }
            }
        }

        // The container is hidden when both buttons are gone, so an empty button row takes no
        // space.
        if (detailsBtn.visibility == View.GONE && startBtn.visibility == View.GONE) {
            btnContainer.visibility = View.GONE
        } else {
            btnContainer.visibility = View.VISIBLE
        }
    }

    /**
     * The passed icon uses the secondary colour tint, while the failed icon below uses the wrong
     * colour.
     */
    private fun setMaterialPassedIcon() {
        iconState.setImageDrawable(
                TintUtils.setDrawableTint(
                        iconState.context,
                        R.drawable.material_passed,
                        R.color.secondary
                )
        )
    }

    private fun setMaterialFailedIcon() {
        iconState.setImageDrawable(
                TintUtils.setDrawableTint(
                        iconState.context,
                        R.drawable.material_failed,
                        R.color.wrong
                )
        )
    }

    /**
     * An orange tinted picture marks a test that can be taken, and the grey version marks a locked
     * test or one with no attempts left.
     */
    private fun setImagesLoadedIcon() {
        imagesIcon.setImageDrawable(
                TintUtils.setDrawableTint(
                        imagesIcon.context,
                        R.drawable.fin_test_picture_orange,
                        R.color.secondary
                ))
    }

    fun setMaterialLockedIcon() {
        iconState.setImageResource(R.drawable.disabled)
    }

    fun setImagesNotLoadedIcon() {
        imagesIcon.setImageResource(R.drawable.fin_test_picture_grey)
    }
}
