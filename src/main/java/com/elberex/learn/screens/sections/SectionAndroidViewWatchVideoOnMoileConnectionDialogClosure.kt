/*
 * Dialog listener that runs the supplied callback whatever button is pressed, passing on neither
 * the dialog nor the index.
 */
package com.elberex.learn.screens.sections

import android.content.DialogInterface

class SectionAndroidViewWatchVideoOnMoileConnectionDialogClosure(private val listener: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        listener.invoke()
    }
}
