/*
 * Streams device positions from Huawei Mobile Services into the constructor's callback. connect
 * builds a high-accuracy request, wraps the callback in an HMS LocationCallback and registers both
 * with the fused location client. From each delivered batch it forwards only the first non-null
 * location.
 */
package com.elberex.core.services.geolocation

import android.content.Context
import android.location.Location
import com.elberex.core.app.BaseApp
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import javax.inject.Singleton

/**
 * [Precision]:
 * LocationRequest.PRIORITY_HIGH_ACCURACY - accuracy and location refresh rate
 */
@Singleton
class HmsLocationProvider(val locationCallback: (Location) -> Unit) : LocationProvider {

    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    override fun connect() {
        val locationRequest = LocationRequest.create().apply {
            // Asks for updates about every 10 seconds, but accepts them as often as every 1 second
            // when they are available.
            interval = 10 * 1000
            fastestInterval = 1 * 1000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val callback = object : LocationCallback() {

            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult ?: return

                locationResult.locations.forEach { location ->
                    if (location != null) {
                        locationCallback.invoke(location)
                        // This returns from onLocationResult, so the remaining locations in the
                        // same batch are dropped.
                        return
                    }
                }
            }

        }

        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

        // Each connect call registers a new callback, and nothing in this class removes it.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, callback, null)
    }

}
