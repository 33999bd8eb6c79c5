/*
 * getLocation calls back synchronously, before it returns, with every value null and error true.
 * hasLocationPermission checks ACCESS_FINE_LOCATION through the Context held by the app's
 * assembly, so permission prompts work as they do with the other location services.
 */
package com.elberex.core.services.geolocation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp

/**
 * Location service of a device without mobile services: no location can be had, so every request
 * ends in an error. The permission is still the system's answer.
 */
class EmptyLocationService : LocationService {

    override fun getLocation(callback: (lat: Double?, lng: Double?, mocked: Boolean?, error: Boolean?) -> Unit) {
        callback(null, null, null, true)
    }

    override fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(
            BaseApp.getApplication().assembly.getInstance(Context::class.java),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
}
