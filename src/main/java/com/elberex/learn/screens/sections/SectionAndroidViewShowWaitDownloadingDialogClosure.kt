/*
 * Singleton listener for the wait-downloading dialog that dismisses it on any button, ignoring a
 * null dialog.
 */
package com.elberex.learn.screens.sections

import android.content.DialogInterface

object SectionAndroidViewShowWaitDownloadingDialogClosure : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
