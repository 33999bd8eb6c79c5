/*
 * Bundles the certificate presenter, view and interactor into one screen with the action bar
 * disabled, handing all three to the Screen base and forwarding share clicks.
 */
package com.elberex.core.screens.certificates.certificate;

import com.elberex.core.screens.BaseRouter;
import com.elberex.core.screens.screen_interfaces.ContentScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import javax.inject.Inject;

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
public class CertificateAndroidScreen extends Screen<BaseRouter, CertificatePresenter, CertificateAndroidView, CertificateInteractor, CertificateArguments> implements ContentScreen {

    @Inject
    public CertificateAndroidScreen(CertificatePresenter presenter, CertificateAndroidView view, CertificateInteractor interactor) {
        super(presenter, view, interactor);
    }

    /**
     * Delegates like the toolbar share item; the presenter picks which share screen to open from
     * its tablet flag.
     */
    public void onShareClick() {
        presenter.onShareClick();
    }
}
