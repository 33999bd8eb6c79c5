/*
 * sendToken suspends, so it runs in a coroutine; sendLastActive is a plain call.
 */
package com.elberex.core.services

/**
 * App-wide calls to the server that belong to no module: the user's last activity time and the
 * push token of the device.
 */
interface ElberexApiService {
    fun sendLastActive()

    /**
     * service names the push provider the token comes from ("gms" or "hms").
     */
    suspend fun sendToken(token: String, service: String)
}
