/*
 * Shared stateless listener that dismisses the dialog on any click, whichever button was pressed.
 */
package com.elberex.learningprograms.screens.details

import android.content.DialogInterface

internal object LearningProgramDetailsViewShowTestOnCheckingClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
