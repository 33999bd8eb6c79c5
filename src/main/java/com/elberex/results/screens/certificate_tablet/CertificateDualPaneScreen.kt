/*
 * Shows the certificate list on the left and a single certificate on the right, using the classes
 * from getLeftScreenClass and getRightScreenClass. bind registers this screen as the list's update
 * listener. Each certificate the list reports then reaches updateCertificate, which loads it into
 * the right pane and makes that pane open the certificate on click through the presenter. The left
 * and right casts rely on those two classes.
 */
package com.elberex.results.screens.certificate_tablet

import com.elberex.core.data.Certificate
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.core.screens.certificates.certificate.CertificateArguments
import com.elberex.modules.ModuleArguments
import com.elberex.results.screens.certificate_list.CertificateListAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

class CertificateDualPaneScreen @Inject constructor(presenter: CertificateDualPanePresenter,
                                                    view: CertificationDualPaneView,
                                                    interactor: CertificationDualPaneInteractor
) : DualPaneScreen<BaseRouter,
        CertificateDualPanePresenter,
        CertificationDualPaneView,
        CertificationDualPaneInteractor, ScreenArguments>(presenter, view, interactor),
        CertificateUpdateListener {

    override fun bind(module: ScreenModule<BaseRouter, out ModuleArguments>) {
        super.bind(module)
        (left as CertificateListAndroidScreen).setUpdateListener(this)
    }

    override fun showed() {
        // The right pane's own toolbar is hidden every time the screen is shown, because the
        // dual-pane view supplies the title and menu.
        super.showed()
        (right as CertificateAndroidScreen).view.hideToolbar()
    }

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> =
            CertificateListAndroidScreen::class.java

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> =
            CertificateAndroidScreen::class.java


    override fun updateCertificate(certificate: Certificate) {
        (right as CertificateAndroidScreen).setArguments(CertificateArguments(certificate))
        (right as CertificateAndroidScreen).view.root.setOnClickListener {
            presenter.onClickCertificate(certificate)
        }
    }
}
