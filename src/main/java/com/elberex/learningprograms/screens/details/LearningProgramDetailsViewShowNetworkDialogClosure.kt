/*
 * Dialog click listener that runs the supplied function on every click, ignoring the dialog and
 * button.
 */
package com.elberex.learningprograms.screens.details

import android.content.DialogInterface

internal class LearningProgramDetailsViewShowNetworkDialogClosure(
        private val function: () -> Any
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        function()
    }

}
