/*
 * Adapts a no-argument callback to a dialog button listener, ignoring which dialog and button
 * fired it.
 */
package com.elberex.core.screens.profile

import android.content.DialogInterface

internal class BaseProfileMainAndroidViewDownloadDialogClosure(private val listener:() -> Unit):DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        listener.invoke()
    }
}
