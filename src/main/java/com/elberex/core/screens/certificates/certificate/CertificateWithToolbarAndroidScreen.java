/*
 * Builds a certificate screen from the same presenter, view and interactor types as
 * CertificateAndroidScreen, but without the annotation that disables the action bar and without
 * its own share-click forwarder.
 */
package com.elberex.core.screens.certificates.certificate;

import com.elberex.core.screens.BaseRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class CertificateWithToolbarAndroidScreen extends Screen<BaseRouter, CertificatePresenter, CertificateAndroidView, CertificateInteractor, CertificateArguments> implements ContentScreen {

    @Inject
    public CertificateWithToolbarAndroidScreen(CertificatePresenter presenter, CertificateAndroidView view, CertificateInteractor interactor) {
        super(presenter, view, interactor);
    }
}
