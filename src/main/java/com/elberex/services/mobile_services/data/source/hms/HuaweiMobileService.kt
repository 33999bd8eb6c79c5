/*
 * Connects the app's mobile-service abstraction to Huawei Mobile Services. It turns on HiAnalytics
 * and crash collection, reports whether HMS can be used on the device, and fetches a push token.
 * Each read of tracker or locationService builds a new object instead of reusing one.
 */
package com.elberex.services.mobile_services.data.source.hms

import android.content.Context
import com.elberex.core.services.geolocation.HmsGeoLocationService
import com.elberex.services.mobile_services.data.source.MobileService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.agconnect.crash.AGConnectCrash
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsTools
import com.huawei.hms.api.HuaweiApiAvailability

internal class HuaweiMobileService(val context: Context) : MobileService {

    companion object {
        const val NAME = "hms"
    }

    override val name: String
        get() = NAME

    override fun initialize() {

        // Turns on SDK logging and analytics collection for this context, then crash collection.
        HiAnalyticsTools.enableLog()
        HiAnalytics.getInstance(context).setAnalyticsEnabled(true)
        AGConnectCrash.getInstance().enableCrashCollection(true)
    }

    override val tracker: HiAnalyticTracker
        get() = HiAnalyticTracker()

    override val locationService: HmsGeoLocationService
        get() = HmsGeoLocationService()

    /**
     * Status codes from the notice-availability check that this service accepts as usable.
     */
    private val availableStatuses = arrayOf(
        0,
        9004,
        2,
    )

    override fun isAvailable(): Boolean {
        // Returns true only when the returned status equals one of the three accepted codes, so
        // any other status marks HMS as unavailable.
        return availableStatuses.contains(
            HuaweiApiAvailability.getInstance().isHuaweiMobileNoticeAvailable(context)
        )
    }

    override suspend fun getPushToken(): String {
        val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
        // Requests a token for the app id read from the AGConnect config, with the "HCM" scope,
        // and makes the call directly without a dispatcher switch here.
        return HmsInstanceId.getInstance(context).getToken(appId, "HCM")
    }
}
