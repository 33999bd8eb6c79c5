/*
 * Dialog button listener that calls the supplied callback on every click, whatever the button
 * index.
 */
package com.elberex.learn.screens.sections

import android.content.DialogInterface

class SectionAndroidViewDownloadDialogClosure(private val listener: () -> Unit) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        listener.invoke()
    }
}
