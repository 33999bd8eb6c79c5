/*
 * Reports whether the kpi and certificates modules are available; MainResultScreen uses these
 * checks to decide which result tabs it builds.
 */
package com.elberex.results.screens.main

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MainResultsInteractor @Inject constructor(
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Interactor(){
    /**
     * These are queried anew on each call, and MainResultScreen calls them only while building its
     * page list.
     */
    fun kpiEnabled() = moduleAvailabilityProvider.isModuleAvailable("kpi")
    fun certificateEnabled() = moduleAvailabilityProvider.isModuleAvailable("certificates")
}
