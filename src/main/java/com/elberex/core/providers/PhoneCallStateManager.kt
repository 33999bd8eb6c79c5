/*
 * Lets callers watch phone call state. Each OnCallStateListener is wrapped in a
 * SimplePhoneStateListener, registered with TelephonyManager for call state changes and kept in a
 * list so it can be unregistered later. On devices without telephony, both methods do nothing.
 */
package com.elberex.core.providers

import android.content.Context
import android.content.pm.PackageManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneCallStateManager @Inject constructor(private val context: Context) {

    private val isAvailable = context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    private val listeners = mutableListOf<SimplePhoneStateListener>()

    /**
     * Adding the same listener twice registers two wrappers, and each removeListener call then
     * drops only one of them.
     */
    fun addListener(listener: OnCallStateListener) {
        if (!isAvailable) {
            return
        }
        val stateListener = SimplePhoneStateListener(listener)
        listeners.add(stateListener)

        val manager = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        manager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    fun removeListener(listener: OnCallStateListener) {
        if (!isAvailable) {
            return
        }
        val targetListener = listeners.firstOrNull { it.hasListener(listener) }
        targetListener?.let {
            val manager = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            manager.listen(it, PhoneStateListener.LISTEN_NONE)

            listeners.remove(it)
        }
    }
}
