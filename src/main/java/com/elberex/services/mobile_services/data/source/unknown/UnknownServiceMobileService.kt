/*
 * A MobileService that reports itself as available but does nothing. Initialize is a no-op, the
 * name and push token are empty strings, and each read of the tracker or location property builds
 * a new empty implementation.
 */
package com.elberex.services.mobile_services.data.source.unknown

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.geolocation.EmptyLocationService
import com.elberex.core.services.geolocation.LocationService
import com.elberex.services.mobile_services.data.source.MobileService

class UnknownServiceMobileService : MobileService {
    override fun isAvailable(): Boolean = true

    override fun initialize() {
    }

    override val name: String
        get() = ""

    /**
     * An empty token means SendPushTokenUseCase sends nothing when it falls back to this service.
     */
    override suspend fun getPushToken(): String {
        return ""
    }

    override val tracker: AnalyticTracker.Empty
        get() = AnalyticTracker.Empty()
    override val locationService: LocationService
        get() = EmptyLocationService()


}
