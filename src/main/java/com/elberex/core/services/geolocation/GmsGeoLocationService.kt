/*
 * Answers a location request through one callback. It first checks the fine-location permission
 * and which of the GPS and network providers are enabled, then reuses the newest cached fix that
 * is at most two minutes old. Only when no cached fix qualifies does it listen for a fresh one.
 * The listener and a delayed timeout both run on the main looper and cancel each other: a fix
 * removes the updates and the pending timeout, and the timeout removes the updates. The context is
 * taken lazily from the application's assembly.
 */
package com.elberex.core.services.geolocation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp

/**
 * Location on devices with Google services, read from the system location providers (GPS and
 * network): a recent known fix when there is one, else the next fix either of them gives.
 */
class GmsGeoLocationService : LocationService {

    /**
     * Resolved on first use rather than at construction, so the assembly only needs to hold a
     * Context by the first request.
     */
    private val context: Context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }

    /**
     * Errors (no permission, no enabled provider) reach the callback as error = true; no fix within
     * FIX_TIMEOUT_MS (indoors, for example) reaches it with no location and error = false.
     */
    @SuppressLint("MissingPermission")
    override fun getLocation(callback: (lat: Double?, lng: Double?, mocked: Boolean?, error: Boolean?) -> Unit) {
        // as? gives null instead of throwing when no LocationManager comes back; that null is
        // reported as an error just below.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // Only enabled providers are kept, GPS before network; a null manager yields an empty list
        // through orEmpty.
        val providers = manager?.let { m ->
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { m.isProviderEnabled(it) }
        }.orEmpty()
        // Any missing precondition ends the request at once with error = true and no location.
        if (!hasLocationPermission() || manager == null || providers.isEmpty()) {
            callback(null, null, null, true)
            return
        }
        // Takes each provider's cached fix, drops those older than MAX_KNOWN_AGE_MS by wall-clock
        // time and keeps the newest. For example, a GPS fix 180000 ms old is dropped (over 120000)
        // and a network fix 30000 ms old is returned.
        val known = providers.mapNotNull { manager.getLastKnownLocation(it) }
            .filter { System.currentTimeMillis() - it.time <= MAX_KNOWN_AGE_MS }
            .maxByOrNull { it.time }
        if (known != null) {
            callback(known.latitude, known.longitude, known.isFromMockProvider, false)
            return
        }
        // The timeout is posted to the main looper, the same looper the updates are delivered on,
        // so the timeout and a fix run one after the other and never at the same time.
        val handler = Handler(Looper.getMainLooper())
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                // Unregistering first stops the other provider from reporting again, and clearing
                // the handler drops the pending timeout, so the callback is called once.
                manager.removeUpdates(this)
                handler.removeCallbacksAndMessages(null)
                callback(location.latitude, location.longitude, location.isFromMockProvider, false)
            }

            @Deprecated("Kept for older platforms, which call it")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

            override fun onProviderEnabled(provider: String) = Unit

            override fun onProviderDisabled(provider: String) = Unit
        }
        try {
            // The same listener is registered with every enabled provider, with a minimum time and
            // distance of zero, so the first fix from any of them ends the wait.
            providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
            // On timeout the request stops listening and reports no location with error = false.
            handler.postDelayed({
                manager.removeUpdates(listener)
                callback(null, null, null, false)
            }, FIX_TIMEOUT_MS)
        } catch (e: SecurityException) {
            // A permission withdrawn between the check and the request surfaces here and is
            // reported as an error.
            callback(null, null, null, true)
        }
    }

    /**
     * Only the fine-location permission counts; a grant of coarse location alone makes this false.
     */
    override fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private companion object {
        /**
         * 2 × 60 × 1000 = 120000 ms.
         */
        const val MAX_KNOWN_AGE_MS = 2 * 60 * 1000L
        const val FIX_TIMEOUT_MS = 30 * 1000L
    }
}
