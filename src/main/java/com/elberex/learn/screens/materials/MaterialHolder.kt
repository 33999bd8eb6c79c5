/*
 * Binds one SectionItem row of the materials list: refreshState fills the row from the item's
 * state, counts and progress. Click listeners are set up once per holder and pass presses on to
 * the presenter. They read getActualData() at click time, so they act on whatever item the holder
 * shows then. Selection is not stored here; each refresh asks the presenter's isSelected for the
 * item's materialId.
 */
package com.elberex.learn.screens.materials

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.learn.R
import com.elberex.learn.data.beans.downloadable.InteractionEnumType
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.learn.data.beans.downloadable.SectionState
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MaterialHolder<P : AbstractMaterialsPresenter<P>> (
    val view: View,
    presenter: P
) : ScreenViewHolder<Any, P>(view, presenter) {

    init {
        // The details button is hidden for every material row, and nothing in this class shows it
        // again.
        view.findViewById<TextView>(R.id.btn_details).visibility = View.GONE
        // MaterialsAdapter creates this holder only for SectionItem rows, so the cast matches the
        // bound data and the current adapterPosition.
        view.findViewById<ElberexButtonView>(R.id.btn_action).setOnClickListener(
            {
                presenter.onStartMaterialClick(getActualData() as SectionItem, adapterPosition)
            }
        )
        view.setOnClickListener {
            presenter.onSelectMaterialClick(getActualData() as SectionItem, adapterPosition)
        }

        // Icon taps reach the presenter only for locked items; on other items the tap is ignored.
        view.findViewById<ImageView>(R.id.item_icon).setOnClickListener {
            if ((getActualData() as? SectionItem)?.state == SectionState.LOCKED) {
                presenter.onLockClick()
            }
        }
    }

    override fun refreshState(actualData: Any) {
        (actualData as? SectionItem)?.let { sectionItem ->
            view.isSelected = presenter.isSelected(sectionItem.materialId)
            // Each state sets the icon and action button together: passed shows the tinted passed
            // icon with an outline repeat button, available hides the icon and shows a filled
            // start button, and locked shows the disabled icon and hides the button.
            when (sectionItem.state) {
                SectionState.PASSED -> {
                    itemView.findViewById<ImageView>(R.id.item_icon).visibility = View.VISIBLE
                    setMaterialPassedIcon()
                    itemView.findViewById<ElberexButtonView>(R.id.btn_action).visibility = View.VISIBLE
                    // Video items get the watch label and any other type gets the pass label; the
                    // available branch uses the same split.
                    itemView.findViewById<ElberexButtonView>(R.id.btn_action).setText(if (sectionItem.type == InteractionEnumType.VIDEO) R.string.learn_course_watch_again_button else R.string.learn_course_pass_again_button)
                    itemView.findViewById<ElberexButtonView>(R.id.btn_action).setStyle(ElberexButtonView.Style.Outline)
                }
                SectionState.AVAILABLE -> {
                    itemView.findViewById<ImageView>(R.id.item_icon).visibility = View.GONE
                    itemView.findViewById<ElberexButtonView>(R.id.btn_action).visibility = View.VISIBLE
                    itemView.findViewById<ElberexButtonView>(R.id.btn_action).setText(if (sectionItem.type == InteractionEnumType.VIDEO) R.string.learn_course_watch_button else R.string.learn_course_pass_button)
                    itemView.findViewById<ElberexButtonView>(R.id.btn_action).setStyle(ElberexButtonView.Style.Filled)
                }
                SectionState.LOCKED -> {
                    itemView.findViewById<ImageView>(R.id.item_icon).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.item_icon).setImageResource(R.drawable.disabled)
                    itemView.findViewById<ElberexButtonView>(R.id.btn_action).visibility = View.GONE
                }
                else -> {
                }
            }
            // A zero or negative count hides the counter, which can in turn hide the whole buttons
            // container below.
            if (sectionItem.interactionsCount > 0) {
                itemView.findViewById<TextView>(R.id.item_menu).text = sectionItem.interactionsCount.toString()
                itemView.findViewById<TextView>(R.id.item_menu).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.item_menu).visibility = View.GONE
            }

            // Collects up to two parts, time progress and points, each only when its maximum is
            // positive; if both maxima are 0, the description is hidden.
            val progressDescription = mutableListOf<String>()
            if (sectionItem.maxProgress > 0) {
                progressDescription.add(formatTime(sectionItem.progress, sectionItem.maxProgress))
            }
            if (sectionItem.maxResult > 0) {
                // The plural form follows maxResult while the text gets result and maxResult, for
                // example 7 and 10.
                progressDescription.add(quantityString(itemView.context, R.plurals.common_point_number_fraction_column_text, sectionItem.maxResult, sectionItem.result, sectionItem.maxResult))
            }
            view.findViewById<TextView>(R.id.item_description).visibility = if (progressDescription.size > 0) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.item_description).text = progressDescription.joinToString(", ")
            // For number 3 and name Intro, the title reads "3. Intro".
            view.findViewById<TextView>(R.id.item_title).text = StringBuilder().append(sectionItem.number.toString()).append(". ").append(sectionItem.name)
            // The buttons container is hidden only when both the action button and the menu counter are hidden
            view.findViewById<RelativeLayout>(R.id.btns_container).visibility = if (view.findViewById<ElberexButtonView>(R.id.btn_action).visibility == View.GONE && view.findViewById<TextView>(R.id.item_menu).visibility == View.GONE) View.GONE else View.VISIBLE
        }
    }

    private fun setMaterialPassedIcon() {
        val textView = itemView.findViewById<ImageView>(R.id.item_icon)
        textView.setImageDrawable(
            TintUtils.setDrawableTint(
                textView.context,
                R.drawable.material_passed,
                R.color.secondary
            )
        )
    }

    /**
     * The unit depends only on maxDuration: 45 gives minutes 0, so the seconds plural shows
     * duration and 45; 150 gives minutes 2, so the minutes plural shows duration / 60 and 2, and
     * the leftover 30 seconds are not shown.
     */
    private fun formatTime(duration: Int, maxDuration: Int): String {
        val minutes = (maxDuration / 60)
        val seconds = (maxDuration % 60)
        return if (minutes == 0) view.context.resources.getQuantityString(R.plurals.common_seconds_number_fraction_text, seconds, duration, seconds)
        else view.context.resources.getQuantityString(R.plurals.common_minutes_number_fraction_text, minutes, duration / 60, minutes)
    }
}
