/*
 * Shared dialog button listener that dismisses the clicked dialog, doing nothing when the dialog
 * is null.
 */
package com.elberex.learn.screens.sections

import android.content.DialogInterface

object SectionAndroidViewShowDialogClosure : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
