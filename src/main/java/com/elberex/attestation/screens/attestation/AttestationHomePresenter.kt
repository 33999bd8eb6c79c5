/*
 * Opens the attestation home pager on a requested tab and reports whether the competencies module
 * is enabled, which decides how many pages the screen builds.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class AttestationHomePresenter @Inject constructor(
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Presenter<AttestationAndroidRouter, AttestationHomeView, Interactor, ScreenArguments>() {

    /**
     * Only AttestationTabArguments move the pager; other argument types are passed to the base
     * class and leave the current page unchanged.
     */
    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        if (arguments is AttestationTabArguments)
            view.showPageByString(arguments.tab)
    }

    fun isCompetenciesAvailable(): Boolean
        = moduleAvailabilityProvider.isModuleAvailable("competencies")
}
