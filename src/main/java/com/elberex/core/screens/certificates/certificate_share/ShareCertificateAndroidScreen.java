/*
 * Assembles the share screen from its presenter, view and interactor, which injection hands to the
 * Screen base.
 */
package com.elberex.core.screens.certificates.certificate_share;

import com.elberex.core.screens.BaseRouter;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

/**
 * The action bar is disabled; the with-toolbar variant omits this annotation.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
public class ShareCertificateAndroidScreen extends Screen<BaseRouter, ShareCertificatePresenter, ShareCertificateAndroidView, ShareCertificateInteractor, ShareCertificateArguments> {

    @Inject
    public ShareCertificateAndroidScreen(ShareCertificatePresenter presenter, ShareCertificateAndroidView view, ShareCertificateInteractor interactor) {
        super(presenter, view, interactor);
    }
}
