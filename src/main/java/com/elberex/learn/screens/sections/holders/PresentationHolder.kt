/*
 * Binds one presentation entry of a section list to a row with a status icon, a numbered title, a
 * description and an action button. On refresh, the item's status picks the icon and button mode,
 * and its type picks the label strings. A button click sends the item's file to the presenter as
 * an HTML or SCORM open, chosen by type. Both paths read the holder's current data through
 * getSectionItem, so a row bound to anything other than a PresentationItem is left unchanged and
 * ignores clicks.
 */
package com.elberex.learn.screens.sections.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.orDefault
import com.elberex.core.string
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.learn.R
import com.elberex.learn.data.beans.PresentationItem
import com.elberex.learn.data.beans.PresentationStatus
import com.elberex.learn.data.beans.PresentationType
import com.elberex.learn.screens.sections.SectionPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Accepts Any as data because the list is shared with other row kinds; only PresentationItem data
 * is rendered here.
 */
class PresentationHolder(itemView: View,
                         presenter: SectionPresenter) : ScreenViewHolder<Any, SectionPresenter>(itemView, presenter) {

    /**
     * The one action button; refreshState decides whether it is shown and what it says, and the
     * click listener always reads the data bound at click time.
     */
    private val startBtn: ElberexButtonView = itemView.findViewById(R.id.btn_action)
    private val iconState: ImageView = itemView.findViewById(R.id.item_icon)
    private val title: TextView = itemView.findViewById(R.id.item_title)
    private val description: TextView = itemView.findViewById(R.id.item_description)

    /**
     * The listener is set once per holder and looks up the item on each click, so it stays correct
     * after the holder is rebound to another item.
     */
    init {
        startBtn.setOnClickListener {
            getSectionItem()?.let {
                when(it.type){
                    PresentationType.HTML -> {
                        presenter.onHtmlClick(it.file)
                    }
                    PresentationType.SCORM -> {
                        presenter.onScormClick(it.file)
                    }
                }
            }
        }
        (itemView.findViewById<TextView>(R.id.item_menu)).visibility = View.GONE
        (itemView.findViewById<TextView>(R.id.btn_details)).visibility = View.GONE
        (itemView.findViewById<TextView>(R.id.btn_details)).visibility = View.GONE
    }

    /**
     * Safe cast of the holder's current data; returns null for any other type, which turns refresh
     * and click into no-ops.
     */
    private fun getSectionItem(): PresentationItem? {
        return actualData as? PresentationItem
    }

    override fun refreshState(actualData: Any) {
        // Every status sets both the icon and the button, so a recycled row never keeps the
        // previous item's state.
        getSectionItem()?.let { presentationItem ->
            when(presentationItem.status){
                PresentationStatus.LOCKED -> {
                    setMaterialLockedIcon()
                    setButtonGone()
                }
                PresentationStatus.NOT_STARTED -> {
                    setMaterialAvailable()
                    setButtonFirst()
                }
                PresentationStatus.NOT_FINISHED -> {
                    setMaterialAvailable()
                    setButtonContinue()
                }
                PresentationStatus.FAILED -> {
                    setMaterialFailedIcon()
                    setButtonAgain()
                }
                PresentationStatus.PASSED -> {
                    setMaterialPassedIcon()
                    setButtonAgain()
                }
                PresentationStatus.AVAILABLE -> {
                    setMaterialAvailable()
                    setButtonFirst()
                }
                PresentationStatus.UNKNOWN -> {
                    setMaterialAvailable()
                    setButtonFirst()
                }
            }

            // Resource id, not text, so the string is only loaded if the item's own title needs a
            // default.
            val title = when(presentationItem.type){
                PresentationType.HTML -> R.string.learn_course_interactive_presentation_text
                PresentationType.SCORM -> R.string.learn_course_digital_course_text
            }

            // Several statuses share the assigned label; for example NOT_STARTED and LOCKED both
            // read as assigned, while NOT_FINISHED reads as in progress.
            val status = when(presentationItem.status){
                PresentationStatus.LOCKED -> string(R.string.common_assigned_lowcase_text)
                PresentationStatus.AVAILABLE -> string(R.string.common_assigned_lowcase_text)
                PresentationStatus.NOT_STARTED -> string(R.string.common_assigned_lowcase_text)
                PresentationStatus.NOT_FINISHED -> string(R.string.common_in_progress_status_text)
                PresentationStatus.PASSED -> string(R.string.common_scorm_passed_status_text)
                PresentationStatus.FAILED -> string(R.string.common_scorm_failed_status_text)
                PresentationStatus.UNKNOWN -> string(R.string.common_scorm_unknown_status_text)
            }

            val desc = when(presentationItem.type){
                PresentationType.HTML -> string(R.string.learn_course_interactive_presentation_text)
                PresentationType.SCORM -> string(R.string.learn_course_digital_course_text)
            }

            // For example a SCORM item in NOT_FINISHED gives the digital course text, a comma and
            // space, then the in progress text.
            description.text = listOf(desc, status).joinToString(", ")

            // For number 3, the row title reads "3. " followed by the item's title, with the
            // type's label given to orDefault as the default.
            this.title.text = "${presentationItem.number}. ${presentationItem.title.orDefault { string(title) }}"
        }
    }

    /**
     * Locked uses the plain disabled drawable with no tint, unlike the passed and failed icons.
     */
    private fun setMaterialLockedIcon() {

        with(iconState) {
            visibility = View.VISIBLE
            setImageResource(R.drawable.disabled)
        }
    }

    /**
     * Tints the passed drawable with the secondary color through TintUtils, using the icon view's
     * own context.
     */
    private fun setMaterialPassedIcon() {

        with(iconState) {
            visibility = View.VISIBLE
            setImageDrawable(TintUtils.setDrawableTint(context, R.drawable.material_passed, R.color.secondary))
        }
    }

    /**
     * Same pattern as the passed icon, with the failed drawable and the wrong color.
     */
    private fun setMaterialFailedIcon() {
        with(iconState) {
            visibility = View.VISIBLE
            setImageDrawable(TintUtils.setDrawableTint(context, R.drawable.material_failed, R.color.wrong))
        }
    }

    /**
     * Available, not started, in progress and unknown items show no icon at all.
     */
    private fun setMaterialAvailable() {
        iconState.visibility = View.GONE
    }

    /**
     * Filled style with a type-specific label; if the data is not a PresentationItem the button
     * stays visible but keeps its old text.
     */
    private fun setButtonFirst() {
        startBtn.visibility = View.VISIBLE
        startBtn.setStyle(ElberexButtonView.Style.Filled)
        getSectionItem()?.let { presentationItem ->
            when(presentationItem.type){
                PresentationType.HTML -> {
                    startBtn.setText(R.string.learn_course_look_html_text)
                }
                PresentationType.SCORM -> {
                    startBtn.setText(R.string.learn_course_look_scorm_text)
                }
            }
        }
    }

    /**
     * Used for both passed and failed items; the outline style and one label apply to both types.
     */
    private fun setButtonAgain() {
        startBtn.visibility = View.VISIBLE
        startBtn.setStyle(ElberexButtonView.Style.Outline)
        startBtn.setText(R.string.learn_course_watch_again_button)
    }

    /**
     * Same filled style and labels as setButtonFirst, so an in-progress item's button looks the
     * same as an unstarted one's.
     */
    private fun setButtonContinue() {
        startBtn.visibility = View.VISIBLE
        startBtn.setStyle(ElberexButtonView.Style.Filled)
        getSectionItem()?.let { presentationItem ->
            when(presentationItem.type){
                PresentationType.HTML -> {
                    startBtn.setText(R.string.learn_course_look_html_text)
                }
                PresentationType.SCORM -> {
                    startBtn.setText(R.string.learn_course_look_scorm_text)
                }
            }
        }
    }

    /**
     * Only locked items hide the button, so a locked row can't start the presentation.
     */
    private fun setButtonGone() {
        startBtn.visibility = View.GONE
    }
}
