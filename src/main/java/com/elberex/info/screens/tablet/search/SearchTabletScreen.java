/*
 * Generic tablet search screen whose right pane is a certificate screen and which lets callers
 * hide or show that pane together with its divider. It names no left screen class of its own and
 * has no injected constructor, so concrete subclasses supply the type parameters.
 */
package com.elberex.info.screens.tablet.search;

import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

public class SearchTabletScreen<
        ROUTER extends RouterWrapper,
        PRESENTER extends DualPanePresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW extends SearchTabletView<PRESENTER>,
        INTERACTOR extends Interactor,
        ARGUMENTS extends ScreenArguments> extends DualPaneScreen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS> {
    public SearchTabletScreen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return null;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return CertificateAndroidScreen.class;
    }

    /**
     * Hiding only changes visibility in the view and does not remove the right screen, so
     * showRightScreen brings the same pane back.
     */
    public void hideRightScreen() {
        getView().hideRightView();
    }

    public void showRightScreen() {
        getView().showRightView();
    }
}
