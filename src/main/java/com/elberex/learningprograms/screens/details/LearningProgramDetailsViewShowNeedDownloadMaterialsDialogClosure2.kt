/*
 * Shared stateless listener in which any click dismisses the dialog, regardless of which button.
 */
package com.elberex.learningprograms.screens.details

import android.content.DialogInterface

internal object LearningProgramDetailsViewShowNeedDownloadMaterialsDialogClosure2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
