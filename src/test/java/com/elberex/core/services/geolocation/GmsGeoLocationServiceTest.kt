/*
 * Drives the location service through Robolectric's location manager shadow, with fine location
 * granted and both GPS and network providers enabled. Each callback is collected as a list of
 * latitude, longitude, mocked flag and error flag. The first request is answered by a network fix.
 * The second, with only GPS left and no fix, must end with a single all-null result.
 */
package com.elberex.core.services.geolocation

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class GmsGeoLocationServiceTest {

    @Test
    fun withoutAGpsFixTheNetworksFixOrNoLocationReachesTheCallback() {
        val app = BaseApp.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val results = mutableListOf<List<Any?>>()
        val service = GmsGeoLocationService()

        // Indoors: GPS is on but gets no fix, the network gives one.
        service.getLocation { lat, lng, mocked, error -> results += listOf(lat, lng, mocked, error) }
        locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 55.75
            longitude = 37.62
            time = System.currentTimeMillis()
        })
        // Callbacks posted to the main looper run only when it is idled, so results stay empty
        // until this call.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf(55.75, 37.62, false, false)), results)

        // GPS alone and still no fix: the request ends without a location.
        results.clear()
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        service.getLocation { lat, lng, mocked, error -> results += listOf(lat, lng, mocked, error) }
        // Idling for a minute advances the paused main looper's clock. Delayed work posted within
        // that time then runs, so the request can end without a fix.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES)
        assertEquals(listOf(listOf(null, null, null, false)), results)
    }
}
