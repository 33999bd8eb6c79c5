/*
 * Stateless dialog button listener that dismisses the clicked dialog for any button index.
 */
package com.elberex.learn.screens.sections

import android.content.DialogInterface

object SectionAndroidViewShowHasContentAlertClosure : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
