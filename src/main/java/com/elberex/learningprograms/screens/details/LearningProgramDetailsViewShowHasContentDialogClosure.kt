/*
 * Stateless dialog click listener that dismisses the clicked dialog whatever button was pressed.
 */
package com.elberex.learningprograms.screens.details

import android.content.DialogInterface

internal object LearningProgramDetailsViewShowHasContentDialogClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
