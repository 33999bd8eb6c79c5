/*
 * Uses the same share presenter, view and interactor as ShareCertificateAndroidScreen and differs
 * only in lacking the annotation that disables the action bar.
 */
package com.elberex.core.screens.certificates.certificate_share;

import com.elberex.core.screens.BaseRouter;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class ShareCertificateWithToolbarAndroidScreen extends Screen<BaseRouter, ShareCertificatePresenter, ShareCertificateAndroidView, ShareCertificateInteractor, ShareCertificateArguments> {

    @Inject
    public ShareCertificateWithToolbarAndroidScreen(ShareCertificatePresenter presenter, ShareCertificateAndroidView view, ShareCertificateInteractor interactor) {
        super(presenter, view, interactor);
    }
}
