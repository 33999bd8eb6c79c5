/*
 * Button handler that simply dismisses its dialog.
 */
package com.elberex.events.screens.events

import android.content.DialogInterface

internal object EventsAndroidViewShowSuccessSignUpClosure2 : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
