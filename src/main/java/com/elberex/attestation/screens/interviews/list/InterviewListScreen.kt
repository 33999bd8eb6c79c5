/*
 * Assembles the interview list screen from the shared attestation list presenter plus the
 * interview-specific view and interactor, all resolved from the application assembly. It also
 * forwards is-new listeners to that presenter.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class InterviewListScreen :
    Screen<AttestationAndroidRouter, AttestationListPresenter, AttestationListView, AttestationListInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(AttestationListPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(InterviewListView::class.java),
        BaseApp.getApplication().assembly.getInstance(InterviewListInteractor::class.java)
    ), IsNewOwner {

    /**
     * The listener is passed straight to the presenter; the screen keeps no reference of its own.
     */
    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener)
    }

}
