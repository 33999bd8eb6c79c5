/*
 * Passes a dialog button click on to the given callback, ignoring which button was pressed.
 */
package com.elberex.attestation.screens.interviews.details

import android.content.DialogInterface

internal class InterviewDetailsAndroidViewShowNetworkWarningDialogClosure(private val listener: () -> Unit) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        listener()
    }
}
