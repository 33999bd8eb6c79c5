/*
 * Shows a filter dialog with two radio groups, visiting and participation, preset from a boolean
 * selection array and reporting back the checked view ids. The caller passes the array, indexed by
 * the companion constants, to show. show inflates the layout, hides the zoom option in plans mode,
 * checks buttons, then builds and displays the dialog. The Done button reads each group's checked
 * id and hands both to the callback.
 */
package com.elberex.events.screens.events

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.elberex.core.string
import com.elberex.events.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class EventsFilterDialog(context: Context, val isPlans: Boolean) : MaterialAlertDialogBuilder(context) {

    /**
     * selected is read up to ZOOM_INDEX (4) unless both online and offline are set, so an array
     * shorter than five entries throws.
     */
    fun show(
        selected: BooleanArray,
        onDoneClick: (visitingId: Int, participationId: Int) -> Unit
    ) {
        val filtersView = View.inflate(context, R.layout.dialog_events_filter, null)

        if (isPlans) filtersView.findViewById<RadioButton>(R.id.participation_zoom).visibility = View.GONE

        // Both flags true map to the any option; e.g. selected = [true, false, ...] checks only
        // visiting_necessary.
        if (selected[NECESSARY_INDEX] && selected[UNNECESSARY_INDEX]) {
            filtersView.findViewById<RadioButton>(R.id.visiting_any).isChecked = true
        } else {
            filtersView.findViewById<RadioButton>(R.id.visiting_necessary).isChecked = selected[NECESSARY_INDEX]
            filtersView.findViewById<RadioButton>(R.id.visiting_unnecessary).isChecked = selected[UNNECESSARY_INDEX]
        }

        if (selected[ONLINE_INDEX] && selected[OFFLINE_INDEX]) {
            filtersView.findViewById<RadioButton>(R.id.participation_any).isChecked = true
        } else {
            filtersView.findViewById<RadioButton>(R.id.participation_online).isChecked = selected[ONLINE_INDEX]
            filtersView.findViewById<RadioButton>(R.id.participation_offline).isChecked = selected[OFFLINE_INDEX]
            filtersView.findViewById<RadioButton>(R.id.participation_zoom).isChecked = selected[ZOOM_INDEX]
        }

        setTitle(R.string.events_filter_filter_events_text)
        setView(filtersView)
        setNegativeButton(context.string(R.string.common_cancel_button)) { dialog, _ ->
            dialog.dismiss()
        }
        // The callback receives view ids, or -1 from checkedRadioButtonId when nothing in a group
        // is checked.
        setPositiveButton(context.string(R.string.common_done_button)) { _, _ ->
            val visitingId = filtersView.findViewById<RadioGroup>(R.id.visiting).checkedRadioButtonId
            val participationId = filtersView.findViewById<RadioGroup>(R.id.participation).checkedRadioButtonId
            onDoneClick(visitingId, participationId)
        }
        // Calls the builder's own show to create and display the dialog, since this overload only
        // configures the builder first.
        super.show()
    }

    /**
     * Positions in the selected array that show reads.
     */
    companion object {
        const val NECESSARY_INDEX = 0
        const val UNNECESSARY_INDEX = 1
        const val ONLINE_INDEX = 2
        const val OFFLINE_INDEX = 3
        const val ZOOM_INDEX = 4
    }
}
