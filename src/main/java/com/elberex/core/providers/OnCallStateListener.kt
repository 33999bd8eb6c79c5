/*
 * Callbacks for when the phone call state becomes idle or ringing.
 */
package com.elberex.core.providers

interface OnCallStateListener {
    fun onCallStateIdle()
    fun onCallStateRinging()
}
