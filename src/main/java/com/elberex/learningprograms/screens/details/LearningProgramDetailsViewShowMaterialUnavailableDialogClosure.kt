/*
 * Single shared click listener that closes the dialog on any button press and ignores which.
 */
package com.elberex.learningprograms.screens.details

import android.content.DialogInterface

internal object LearningProgramDetailsViewShowMaterialUnavailableDialogClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
