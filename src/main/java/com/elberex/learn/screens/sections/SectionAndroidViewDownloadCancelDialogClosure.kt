/*
 * Dialog button listener that runs the given callback, ignoring the dialog and the button index.
 */
package com.elberex.learn.screens.sections

import android.content.DialogInterface

class SectionAndroidViewDownloadCancelDialogClosure(private val listener: () -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        listener.invoke()
    }
}
