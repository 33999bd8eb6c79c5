/*
 * Bundles the certificate list presenter, view and interactor into one injectable screen. Callers
 * outside the screen reach the presenter only through its two public methods, which forward
 * refresh requests and the certificate update listener.
 */
package com.elberex.results.screens.certificate_list;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.screens.certificate_tablet.CertificateUpdateListener;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;

import javax.inject.Inject;

public class CertificateListAndroidScreen extends Screen<ResultsAndroidRouter, CertificateListPresenter,
        CertificateListAndroidView<CertificateListPresenter>, CertificateListInteractor, ScreenArguments>
{
    @Inject
    public CertificateListAndroidScreen(CertificateListPresenter presenter, CertificateListAndroidView view, CertificateListInteractor interactor)
    {
        super(presenter, view, interactor);
    }

    /**
     * Delegates straight to the presenter. The reload logic and its use of the interactor live
     * there.
     */
    public void onRefresh()
    {
        presenter.onRefresh();
    }

    public void setUpdateListener(CertificateUpdateListener certificateUpdateListener)
    {
        presenter.setUpdateListener(certificateUpdateListener);
    }
}
