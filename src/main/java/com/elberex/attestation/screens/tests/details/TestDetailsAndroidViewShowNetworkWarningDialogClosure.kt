/*
 * Runs the given callback on every button click, ignoring the dialog, which may be null, and the
 * button index.
 */
package com.elberex.attestation.screens.tests.details

import android.content.DialogInterface

internal class TestDetailsAndroidViewShowNetworkWarningDialogClosure(
        private val listener: () -> Unit
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) = listener()

}
