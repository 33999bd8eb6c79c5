/*
 * Shared presenter logic for attestation screens. updateView asks the interactor for a refreshed
 * copy of the argument material, stores it, and passes it to the view along with whether the
 * "certificates" module is available. updateDetails is then left to subclasses. On tablets this
 * refresh runs when arguments are set; on other devices it runs each time the screen is shown.
 */
package com.elberex.results.screens.attestation_common;

import com.elberex.core.data.Certificate;
import com.elberex.core.data.MaterialListBean;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.results.ResultsAnalyticsService;
import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.types.base.presenter.Presenter;

import javax.inject.Inject;

public abstract class AttestationPresenter<
        V extends AttestationView,
        I extends AttestationInteractor>
        extends Presenter<ResultsAndroidRouter, V, I, AttestationArguments> {

    /**
     * Holds the interactor's refreshed material from the last updateView, which subclasses read in
     * updateDetails.
     */
    protected MaterialListBean material;
    protected final ResultsAnalyticsService analytics;
    protected final boolean isTablet;
    private ModuleAvailabilityProvider moduleAvailabilityProvider;


    @Inject
    public AttestationPresenter(ResultsAnalyticsService analytics, @IsTablet boolean isTablet, ModuleAvailabilityProvider moduleAvailabilityProvider) {
        this.analytics = analytics;
        this.isTablet = isTablet;
        this.moduleAvailabilityProvider = moduleAvailabilityProvider;
    }

    @Override
    public void setArguments(AttestationArguments arguments) {
        // The super call stores the arguments first, because updateView reads them through
        // getArguments.
        super.setArguments(arguments);

        if (isTablet) {
            updateView();
        }
    }

    @Override
    public void showed() {
        super.showed();

        if (!isTablet) {
            updateView();
        }
    }

    public abstract void onGoToClick();

    public void onClickCertificate(Certificate certificate) {
        // The router receives the tablet flag so it can choose how to open the certificate screen.
        getRouter().startCertificateScreen(certificate, isTablet);
    }

    protected void updateView() {
        material = getInteractor().updateMaterial(getArguments().material);
        getView().setHeaderData(material, moduleAvailabilityProvider.isModuleAvailable("certificates"));
        // Runs after the material field is updated, so subclass details see the refreshed
        // material.
        updateDetails();
    }

    public abstract void updateDetails();
}
