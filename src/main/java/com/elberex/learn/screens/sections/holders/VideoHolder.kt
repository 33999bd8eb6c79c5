/*
 * Binds one SectionItem to a list row for a video material and passes the row's taps to
 * SectionPresenter. The init block sets the click listeners once, and each listener reads
 * actualData when the tap happens, so it acts on the item bound most recently. refreshState sets
 * the icon, action button, interaction count, description and title from the item, then hides the
 * button row if both of its controls are hidden. formatTime builds the time part of the
 * description.
 */
package com.elberex.learn.screens.sections.holders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.learn.R
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.learn.data.beans.downloadable.SectionState
import com.elberex.learn.screens.sections.SectionPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The bound data is typed Any, so every use casts it to SectionItem, and any other bound type
 * throws ClassCastException.
 */
class VideoHolder(view: View, presenter: SectionPresenter) :
    ScreenViewHolder<Any, SectionPresenter>(view, presenter) {

    /**
     * Views are looked up once when the holder is built and reused on every rebind.
     */
    val actionBtn: ElberexButtonView = itemView.findViewById(R.id.btn_action)
    val stateIcon: ImageView = itemView.findViewById(R.id.item_icon)
    val title: TextView = itemView.findViewById(R.id.item_title)
    val processDescription: TextView = itemView.findViewById(R.id.item_description)
    val interactionMenu: TextView = itemView.findViewById(R.id.item_menu)
    val context: Context = itemView.context
    val btnContainer: RelativeLayout = itemView.findViewById(R.id.btns_container)

    init {
        actionBtn.setOnClickListener {
            val item = actualData as SectionItem
            presenter.onMaterialStartClick(item.materialId, item.sectionId)
        }

        stateIcon.setOnClickListener {
            // Taps on the icon do something only for locked items; other states ignore them.
            if ((actualData as SectionItem).state == SectionState.LOCKED) {
                presenter.onLockMaterialClick()
            }
        }

        interactionMenu.setOnClickListener {
            val item = actualData as SectionItem
            presenter.onInteractionsMenuClick(
                item.isSectionAvailable,
                item.sectionId,
                item.materialId
            )
        }

        // A tap on the row does the same as a tap on the icon, so for unlocked items only the
        // action button starts the material.
        itemView.setOnClickListener {
            if ((actualData as SectionItem).state == SectionState.LOCKED) {
                presenter.onLockMaterialClick()
            }
        }
    }

    override fun refreshState(actualData: Any?) {
        val item = actualData as SectionItem

        // Unlike the other views, btn_details is looked up on every refresh, and it is always
        // hidden.
        val btnDetails = itemView.findViewById<TextView>(R.id.btn_details)
        btnDetails.visibility = View.GONE

        // Each handled branch sets the visibility of both the icon and the button, so a reused row
        // does not keep the previous item's layout; other states change neither view.
        when (item.state) {
            SectionState.PASSED -> {
                stateIcon.visibility = View.VISIBLE
                actionBtn.visibility = View.VISIBLE
                stateIcon.setImageDrawable(
                    TintUtils.setDrawableTint(
                        stateIcon.context,
                        R.drawable.material_passed,
                        R.color.secondary
                    )
                )
                actionBtn.setText(R.string.learn_course_watch_again_button)
                actionBtn.setStyle(ElberexButtonView.Style.Outline)
            }

            SectionState.AVAILABLE -> {
                actionBtn.visibility = View.VISIBLE
                stateIcon.visibility = View.GONE
                actionBtn.setText(R.string.learn_course_watch_button)
                actionBtn.setStyle(ElberexButtonView.Style.Filled)
            }

            SectionState.LOCKED -> {
                // A locked item gets the plain disabled drawable, while a passed item gets a
                // drawable tinted at runtime.
                stateIcon.setImageResource(R.drawable.disabled)
                actionBtn.visibility = View.GONE
                stateIcon.visibility = View.VISIBLE
            }
            else -> {}
        }

        // A count of zero or less hides the menu.
        if (item.interactionsCount > 0) {
            interactionMenu.text = item.interactionsCount.toString()
            interactionMenu.visibility = View.VISIBLE
        } else {
            interactionMenu.visibility = View.GONE
        }

        processDescription.text = java.lang.StringBuilder().apply {
            append(formatTime(item.progress, item.maxProgress))
            // The score part appears only when maxResult is positive; for result 3 of 5 it appends
            // ", " and the plural for 5 with the arguments 3 and 5.
            if (item.maxResult > 0) {
                append(", ")
                append(
                    context.resources.getQuantityString(
                        R.plurals.common_point_number_fraction_column_text, item.maxResult,
                        item.result, item.maxResult
                    )
                )
            }
        }.toString()

        // For example, number 2 and name "Intro" give "2. Intro".
        title.text = java.lang.StringBuilder().apply {
            append(item.number)
            append(". ")
            append(item.name)
        }.toString()

        // Hide the whole button row when neither the action button nor the menu is shown
        if (actionBtn.visibility == View.GONE && interactionMenu.visibility == View.GONE) {
            btnContainer.visibility = View.GONE
        } else {
            btnContainer.visibility = View.VISIBLE
        }
    }

    // Shows progress in seconds for videos shorter than a minute, otherwise in minutes
    private fun formatTime(duration: Int, maxDuration: Int): String {
        // For maxDuration 45, totalMinutes is 0, so duration and 45 are shown as seconds. For 150,
        // the text shows 2 minutes and drops the 30 leftover seconds; a duration of 90 becomes 1
        // current minute.
        val totalMinutes = maxDuration / 60
        val totalSeconds = maxDuration % 60
        return if (totalMinutes == 0) {
            context.resources.getQuantityString(
                R.plurals.common_seconds_number_fraction_text,
                totalSeconds, duration, totalSeconds
            )
        } else {
            val currentMinutes = duration / 60
            context.resources.getQuantityString(
                R.plurals.common_minutes_number_fraction_text,
                totalMinutes, currentMinutes, totalMinutes
            )
        }
    }
}
