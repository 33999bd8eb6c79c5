/*
 * Success dialog button handler that requests calendar read and write permissions. When both are
 * granted it asks the presenter to add the event to the calendar, using position -1 and no
 * follow-up sign-up dialog.
 */
package com.elberex.events.screens.events

import android.Manifest
import android.content.DialogInterface
import android.os.Build

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

internal class EventsAndroidViewShowSuccessSignUpClosure(
    private val view: EventsAndroidView<*>
): DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        val rxPermissions = RxPermissions(view.activity)
        // On releases below API 16 nothing happens, so no permission request is made and nothing
        // is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rxPermissions.request(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
            ).subscribe(object : Consumer<Boolean> {
                override fun accept(permissionGranted: Boolean) {
                    // The presenter must implement EventsClickListener for this cast to succeed.
                    if (permissionGranted) {
                        (view.presenter as EventsClickListener).addEventToCalendar(-1, false)
                    }
                }
            })
        }
    }
}
