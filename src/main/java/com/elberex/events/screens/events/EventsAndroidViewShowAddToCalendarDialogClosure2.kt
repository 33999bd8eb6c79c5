/*
 * Button handler that just dismisses the dialog it belongs to.
 */
package com.elberex.events.screens.events

import android.content.DialogInterface

internal object EventsAndroidViewShowAddToCalendarDialogClosure2 : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
