/*
 * Puts together the competency list screen from the shared list presenter, the competency-specific
 * view and the competency interactor, each looked up from the application assembly. It also lets
 * an owner of the screen receive is-new notifications through the presenter.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class CompetenciesListScreen : Screen<AttestationAndroidRouter, AttestationListPresenter, AttestationListView, AttestationListInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(AttestationListPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(CompetenciesListView::class.java),
    BaseApp.getApplication().assembly.getInstance(CompetenciesListInteractor::class.java)
), IsNewOwner {

    /**
     * The listener is passed on to the presenter, so the screen keeps no reference to it.
     */
    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener)
    }
}
