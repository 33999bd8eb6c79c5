/*
 * Requests updates from the location provider only after the permission check passes, and turns
 * its stream of fixes into one callback.
 */
package com.elberex.core.services.geolocation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp

/**
 * Location from Huawei mobile services: the first fix of the fused location updates.
 */
class HmsGeoLocationService : LocationService {

    private val context: Context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }

    /**
     * Without the location permission the callback gets an error at once.
     */
    override fun getLocation(callback: (lat: Double?, lng: Double?, mocked: Boolean?, error: Boolean?) -> Unit) {
        // The check runs before any provider is created, so no updates are requested without the
        // permission.
        if (!hasLocationPermission()) {
            callback(null, null, null, true)
            return
        }
        // Captured by the provider's lambda so that later fixes are ignored: only the first one
        // reaches the callback, with error false.
        var delivered = false
        HmsLocationProvider { location ->
            if (!delivered) {
                delivered = true
                callback(location.latitude, location.longitude, location.isFromMockProvider, false)
            }
        }.connect()
    }

    override fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
