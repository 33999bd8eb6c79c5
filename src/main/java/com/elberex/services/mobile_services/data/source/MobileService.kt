/*
 * Contract for a platform backend: an availability check, setup, a suspending push-token fetch,
 * and an optional analytics tracker and location service.
 */
package com.elberex.services.mobile_services.data.source

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.geolocation.LocationService

interface MobileService {

    val name: String

    fun isAvailable(): Boolean

    fun initialize()

    suspend fun getPushToken(): String?

    val tracker: AnalyticTracker?

    val locationService: LocationService?

}
