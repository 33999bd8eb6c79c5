/*
 * Builds the tests list screen from the shared list presenter, the tests-tab view and the tests
 * interactor, each fetched from the application assembly at construction. As an IsNewOwner, it
 * hands listener registration to the presenter.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class TestsListScreen : Screen<AttestationAndroidRouter, AttestationListPresenter, AttestationListView,
        AttestationListInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(AttestationListPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(TestListView::class.java),
    BaseApp.getApplication().assembly.getInstance(TestListInteractor::class.java)
), IsNewOwner {

    /**
     * The screen keeps no listener itself; it passes the listener straight through to the
     * presenter.
     */
    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener)
    }
}
