/*
 * Dismisses whichever dialog invoked it, regardless of the button pressed; one shared, stateless
 * instance.
 */
package com.elberex.attestation.screens.tests.details

import android.content.DialogInterface

internal object TestDetailsAndroidViewShowAlertHasContentClosure : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

}
