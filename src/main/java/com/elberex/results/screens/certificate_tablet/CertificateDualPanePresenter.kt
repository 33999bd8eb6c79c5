/*
 * Wires the tablet certificate screen. After the view is created, it casts the screen to
 * DualPaneScreen and takes the left pane's view as a CertificateListAndroidView. It registers this
 * screen's view as that list's empty listener, so an empty list hides the right pane. Certificate
 * clicks go to the router.
 */
package com.elberex.results.screens.certificate_tablet

import com.elberex.core.data.Certificate
import com.elberex.core.screens.BaseRouter
import com.elberex.results.screens.certificate_list.CertificateListAndroidView
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

class CertificateDualPanePresenter @Inject constructor() : DualPanePresenter<BaseRouter,
        CertificationDualPaneView, CertificationDualPaneInteractor, ScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        val leftList = (screen as DualPaneScreen<*, *, *, *, *>).left.getView() as CertificateListAndroidView<*>
        leftList.setOnEmptyListener(view)
    }

    fun onClickCertificate(certificate: Certificate) {
        router.startCertificateScreen(certificate, true)
    }

}
