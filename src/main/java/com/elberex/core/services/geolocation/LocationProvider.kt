/*
 * Contract for a location source whose single operation, connect, starts it.
 */
package com.elberex.core.services.geolocation

interface LocationProvider {
    fun connect()
}
