package com.elberex.learn.screens.sections

import android.content.DialogInterface

/**
 * Confirms playing video on a mobile connection by running the callback.
 */
class SectionAndroidViewWatchVideoOnMoileConnectionDialogClosure(private val listener: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        listener.invoke()
    }
}
