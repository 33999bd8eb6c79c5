/*
 * Contract for getting a location through a callback with nullable coordinates, mock and error
 * flags, plus a permission check.
 */
package com.elberex.core.services.geolocation

interface LocationService {

    fun getLocation(callback: (lat: Double?, lng: Double?, mocked: Boolean?, error: Boolean?) -> Unit)

    fun hasLocationPermission(): Boolean

}
