/*
 * Dialog button handler that asks for calendar read and write permissions at runtime. Once they
 * are granted, it asks the presenter to add the event at the stored position to the calendar,
 * passing on the sign-up dialog flag.
 */
package com.elberex.events.screens.events

import android.Manifest
import android.content.DialogInterface

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

internal class EventsAndroidViewShowAddToCalendarDialogClosure(
    private val view: EventsAndroidView<*>,
    private val position: Int,
    private val showSignUpDialog: Boolean
): DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        // RxPermissions emits a single true only when every requested permission is granted, so a
        // partial grant skips the call.
        RxPermissions(view.activity).request(
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
        ).subscribe(object : Consumer<Boolean> {
            override fun accept(permissionGranted: Boolean) {
                // Requires the view's presenter to implement EventsClickListener, otherwise the
                // cast throws.
                if (permissionGranted) {
                    (view.presenter as EventsClickListener).addEventToCalendar(position, showSignUpDialog)
                }
            }
        })

    }
}
