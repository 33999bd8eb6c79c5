/*
 * Shows a filters dialog built on a Material alert dialog. show() inflates the filter layout,
 * capitalizes the status checkbox labels and pre-checks controls from the incoming flag array.
 * When the positive button is pressed, it reads every control back into a new seven-element array
 * and passes that array to the callback. The companion indices tie each array slot to one control,
 * so the incoming array must hold at least seven entries. Cancel only dismisses the dialog and
 * never calls the callback.
 */
package com.elberex.learningprograms.screens.main

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import com.elberex.core.string
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProgramsFilterDialog(context: Context): MaterialAlertDialogBuilder(context){

    companion object{
        /**
         * Slots 0 and 1 map to the two sort radio buttons, and slots 2 through 6 map to the five
         * status checkboxes.
         */
        const val BY_DEFAULT_INDEX = 0
        const val RATING_DECREASING_INDEX = 1
        const val ASSIGNED_INDEX = 2
        const val IN_PROGRESS_INDEX = 3
        const val ON_REVIEW_INDEX = 4
        const val FAILED_INDEX = 5
        const val SUCCESS_INDEX = 6
    }

    fun show(selected: BooleanArray, onDoneClick: (selected: BooleanArray) -> Unit){
        val view = View.inflate(context, R.layout.dialog_programs_filter, null)
        view.findViewById<CheckBox>(R.id.assigned).text =
                context.resources.getText(R.string.common_assigned_fem_gen_status_text).toString()
                        .capitalize()

        view.findViewById<CheckBox>(R.id.in_progress).text =
                context.resources.getText(R.string.common_in_progress_status_text).toString()
                        .capitalize()

        view.findViewById<CheckBox>(R.id.on_review).text =
                context.resources.getText(R.string.common_under_check_status_text).toString()
                .capitalize()

        view.findViewById<CheckBox>(R.id.failed).text =
                context.resources.getText(R.string.common_failed_fem_gen_status_text).toString()
                        .capitalize()

        view.findViewById<CheckBox>(R.id.passed).text =
                context.resources.getText(R.string.common_passed_fem_gen_status_text).toString()
                        .capitalize()

        // Only true flags are applied, so a false entry keeps whatever check state the layout
        // declares; an all-false array leaves the inflated defaults as they are.
        if (selected[BY_DEFAULT_INDEX]) view.findViewById<RadioButton>(R.id.by_default).isChecked = true
        if (selected[RATING_DECREASING_INDEX]) view.findViewById<RadioButton>(R.id.rating_decreasing).isChecked = true
        if (selected[ASSIGNED_INDEX]) view.findViewById<CheckBox>(R.id.assigned).isChecked = true
        if (selected[IN_PROGRESS_INDEX]) view.findViewById<CheckBox>(R.id.in_progress).isChecked = true
        if (selected[ON_REVIEW_INDEX]) view.findViewById<CheckBox>(R.id.on_review).isChecked = true
        if (selected[FAILED_INDEX]) view.findViewById<CheckBox>(R.id.failed).isChecked = true
        if (selected[SUCCESS_INDEX]) view.findViewById<CheckBox>(R.id.passed).isChecked = true

        setTitle(R.string.common_filters_title_text)
        setView(view)
        setNegativeButton(context.string(R.string.common_cancel_button)) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }
        setPositiveButton(context.string(R.string.common_done_button)) { dialog: DialogInterface, which: Int ->
            val selected = BooleanArray(7){ false }

            selected[BY_DEFAULT_INDEX] = view.findViewById<RadioButton>(R.id.by_default).isChecked
            selected[RATING_DECREASING_INDEX] = view.findViewById<RadioButton>(R.id.rating_decreasing).isChecked
            selected[ASSIGNED_INDEX] = view.findViewById<CheckBox>(R.id.assigned).isChecked
            selected[IN_PROGRESS_INDEX] = view.findViewById<CheckBox>(R.id.in_progress).isChecked
            selected[ON_REVIEW_INDEX] = view.findViewById<CheckBox>(R.id.on_review).isChecked
            selected[FAILED_INDEX] = view.findViewById<CheckBox>(R.id.failed).isChecked
            selected[SUCCESS_INDEX] = view.findViewById<CheckBox>(R.id.passed).isChecked

            onDoneClick(selected)
        }
        // The builder's no-argument show() creates and displays the dialog with the title, view
        // and buttons set above.
        show()
    }
}
