/*
 * Drives the license screen. It asks the interactor for the license text and either shows it or
 * returns to login; on acceptance it routes to the splash or verification flow. Each request shows
 * the progress overlay first, and every success and error path hides it again. Subscriptions are
 * registered with the base presenter through addDisposable. Failures become toast text through the
 * injected ErrorHandler, and leaving by back clears the stored tokens before routing to login.
 */
package com.elberex.authorization.screens.license;

import com.elberex.authorization.AuthRouter;
import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.beans.requests.LicenseRequestBean;
import com.elberex.authorization.services.UserVerificationStorage;
import com.elberex.core.app.BaseApp;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.view.LogoController;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class LicensePresenter extends Presenter<AuthRouter, LicenseAndroidView, LicenseInteractor, ScreenArguments> {

    private final boolean isTablet;
    private final LogoController logoController;
    private UserVerificationStorage verificationStorage;

    private ErrorHandler errorHandler;

    @Inject
    public LicensePresenter (
            ErrorHandler errorHandler,
            @IsTablet boolean isTablet,
            LogoController logoController
    ) {
        this.errorHandler = errorHandler;
        this.isTablet = isTablet;
        this.logoController = logoController;
        // UserVerificationStorage is pulled from the application assembly rather than injected.
        // The size of its screen list later chooses the route after acceptance.
        verificationStorage = BaseApp.getApplication().getAssembly().getInstance(UserVerificationStorage.class);
    }

    @Override
    public void hided() {
    }

    @Override
    public void showed() {
        // Tablets show the company logo while this screen is visible; phones hide the logo.
        if (this.isTablet) {
            logoController.showCompanyLogo();
        } else {
            this.logoController.hideLogo();
        }

    }

    public void showLicense() {
        this.getView().fadeInProgress();
        this.getInteractor()
                .licenseRequest()
                .subscribe(this.licenseObserver());
    }

    public void acceptLicense() {
        this.getView().fadeInProgress();
        this.getInteractor()
                .acceptLicenseRequest()
                .subscribe(this.acceptLicenseObserver());
    }

    public void clearTokens() {
        getInteractor().clearTokens();
    }

    private SingleObserver<BaseElberexBean<Integer, Object>> acceptLicenseObserver() {
        return new SingleObserver<BaseElberexBean<Integer, Object>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                LicensePresenter.this.addDisposable(disposable);
            }

            @Override
            public void onSuccess(BaseElberexBean<Integer, Object> bean) {
                // A server-reported error shows the message for its code and keeps the user on
                // this screen.
                if (bean.isError()) {
                    LicensePresenter.this.showError(bean.error.code, null, 0);
                    LicensePresenter.this.getView().fadeOutProgress();
                    return;
                }

                // The number of screens held in verification storage is passed to the router,
                // which picks splash or verification from it.
                LicensePresenter.this.getRouter().goToSplashOrVerification(verificationStorage.getScreens().size());
                LicensePresenter.this.getView().fadeOutProgress();
            }

            @Override
            public void onError(Throwable throwable) {
                // Transport or parsing failures carry no server code, so the fixed code 50001 is
                // used for the message.
                LicensePresenter.this.showError(50001, null, 0);
                LicensePresenter.this.getView().fadeOutProgress();
            }
        };
    }

    private void showError(int errorCode, Object params, int requestCode) {
        final String errorMessage = this.errorHandler.getStringForErrorWithContext(errorCode, params, requestCode);
        getView().showToast(errorMessage);
    }

    private SingleObserver<LicenseRequestBean> licenseObserver() {
        return new SingleObserver<LicenseRequestBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                LicensePresenter.this.addDisposable(disposable);
            }

            @Override
            public void onSuccess(LicenseRequestBean licenseRequestBean) {
                // A null or blank license counts as a failure, so an empty license is never shown
                // for acceptance. For example, "  " trims to length 0.
                if (licenseRequestBean.isError() ||
                        licenseRequestBean.success.getLicense() == null ||
                        licenseRequestBean.success.getLicense().trim().length() == 0) {

                    // ErrorHandlerImpl maps 40025 to the license-load error text, and the screen
                    // then returns to login.
                    LicensePresenter.this.showError(40025, null, 0);
                    LicensePresenter.this.getView().fadeOutProgress();
                    LicensePresenter.this.getRouter().goBackAndStartLogin();
                    return;
                }

                LicensePresenter.this.getView().showLicense(licenseRequestBean.success.getLicense());
                LicensePresenter.this.getView().fadeOutProgress();
            }

            @Override
            public void onError(Throwable throwable) {
                // Unlike the success path with an error, routing happens here before the toast is
                // shown.
                LicensePresenter.this.getRouter().goBackAndStartLogin();
                LicensePresenter.this.showError(50001, null, 0);
                LicensePresenter.this.getView().fadeOutProgress();
            }
        };
    }

    public void onBackPressed() {
        // Tokens are cleared first so the login screen starts without the stored session.
        clearTokens();
        getRouter().goBackAndStartLogin();
    }
}
