/*
 * Closes the dialog it was clicked in and does nothing else.
 */
package com.elberex.attestation.screens.interviews.details

import android.content.DialogInterface

internal object InterviewDetailsAndroidViewShowAlertHasContentClosure : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
