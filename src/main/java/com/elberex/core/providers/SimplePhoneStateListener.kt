/*
 * Forwards phone call-state changes to an OnCallStateListener, reporting only the idle and ringing
 * states and ignoring repeated reports of the same state.
 */
package com.elberex.core.providers

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

class SimplePhoneStateListener(private val listener: OnCallStateListener) : PhoneStateListener() {

    /**
     * Starts at 0, the value of CALL_STATE_IDLE, so an initial idle report is dropped as
     * unchanged.
     */
    private var oldState = 0

    override fun onCallStateChanged(state: Int, incomingNumber: String) {
        if (oldState == state)
            return

        oldState = state

        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> listener.onCallStateIdle()
            TelephonyManager.CALL_STATE_RINGING -> listener.onCallStateRinging()
        }
    }

    fun hasListener(listener: OnCallStateListener): Boolean {
        return this.listener == listener
    }
}
