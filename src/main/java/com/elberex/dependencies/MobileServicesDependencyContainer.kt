/*
 * Builds an anonymous DependencyContainer that provides singleton services. The location service
 * and the analytics tracker are both taken from the mobile service held by
 * MobileServiceRepository, which the same assembly must be able to provide first. When the mobile
 * service offers none, empty fallbacks are returned instead of null. The tracker is also
 * registered with ConfigurationManager so it hears configuration changes.
 */
package com.elberex.dependencies

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.geolocation.EmptyLocationService
import com.elberex.core.services.geolocation.LocationService
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.mobile_services.data.repository.MobileServiceRepositoryImpl
import com.elberex.services.mobile_services.domain.repository.MobileServiceRepository

import javax.inject.Singleton

class MobileServicesDependencyContainer {

    fun get() = object : DependencyContainer {

        @Provides
        @Singleton
        fun mobileServicesRepository(): MobileServiceRepository {
            return MobileServiceRepositoryImpl()
        }

        @Provides
        @Singleton
        fun getLocationService(): LocationService {
            // A null locationService falls back to EmptyLocationService, so consumers always get a
            // non-null instance.
            return BaseApp.getApplication().assembly.getInstance(MobileServiceRepository::class.java)
                .mobileService.locationService ?: EmptyLocationService()
        }

        @Provides
        @Singleton
        fun getAnalyticTracker(): AnalyticTracker {
            val tracker =
                BaseApp.getApplication().assembly.getInstance(MobileServiceRepository::class.java)
                    .mobileService.tracker ?: AnalyticTracker.Empty()
            // Whatever tracker is chosen, including the Empty fallback, must implement
            // ConfigurationChangeListener, or this cast throws.
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
                .addOnConfigurationChangeListener(tracker as ConfigurationChangeListener)
            return tracker
        }

        @Provides
        @Singleton
        fun getAnalyticManager(): AnalyticManager {
            return AnalyticManager()
        }
    }
}
