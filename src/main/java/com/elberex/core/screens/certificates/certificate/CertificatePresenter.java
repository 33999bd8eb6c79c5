/*
 * Loads the certificate named in the screen arguments through the interactor and updates the view
 * with the image, an empty placeholder or an error notice. A successful load sets downloaded,
 * which onMenuPrepared uses to show or hide the share item. Share clicks open a share screen
 * chosen by the tablet flag.
 */
package com.elberex.core.screens.certificates.certificate;

import com.elberex.core.data.Certificate;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.BaseRouter;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.Scheduler;

import java.io.File;

import javax.inject.Inject;

public class CertificatePresenter
        extends Presenter<BaseRouter, CertificateAndroidView, CertificateInteractor, CertificateArguments> {
    private final Scheduler mainScheduler;
    private boolean downloaded;
    /**
     * Starts true, so the first setArguments call on a phone shows the empty view instead of
     * loading.
     */
    private boolean viewCreated = true;
    private boolean isTablet;

    @Inject
    public CertificatePresenter(Scheduler main, @IsTablet boolean isTablet) {
        this.mainScheduler = main;
        this.isTablet = isTablet;
    }

    @Override
    public void setArguments(CertificateArguments arguments) {
        super.setArguments(arguments);
        // Example: on a phone the first call sees viewCreated as true, so the view is emptied; a
        // later call, or any call on a tablet, loads the certificate. Null arguments always empty
        // the view.
        if (getArguments() != null && (!viewCreated || isTablet)) {
            setCertificate(getArguments().getCertificate());
        } else {
            getView().showEmptyView();
        }
        viewCreated = false;
    }

    private void setCertificate(Certificate certificate) {
        if (certificate != null) {
            // Progress fades in on subscribe and fades out in doFinally, which runs on success, on
            // error or on disposal.
            addDisposable(getInteractor().loadPhoto(certificate)
                    .observeOn(mainScheduler)
                    .doOnSubscribe(d -> {
                        addDisposable(d);
                        getView().fadeInProgress();
                    })
                    .doFinally(() -> {
                        getView().fadeOutProgress();
                    })
                    .subscribe((file, throwable) -> {
                        // The file must also exist, because offline the interactor returns a path
                        // without downloading.
                        getView().hideEmptyView();
                        if (throwable == null && new File(file).exists()) {
                            getView().showPhotoFromFile(file);
                            downloaded = true;
                        } else {
                            getView().showErrorDialog();
                            getView().showEmptyView();
                            downloaded = false;
                        }
                        // Asks the activity to rebuild its menu, so the share item's visibility
                        // can follow the new downloaded value.
                        getView().invalidateOptionsMenu();
                    }));
        } else {
            getView().showEmptyView();
        }
    }

    public void onShareClick() {
        if (!isTablet) {
            getRouter().startCertificateShareScreen(getArguments().getCertificate());
        } else {
            getRouter().startCertificateWithToolbarShareScreen(getArguments().getCertificate());
        }
    }

    public void onRetryClick() {
        setCertificate(getArguments().getCertificate());
    }

    public void onBackClick() {
        getRouter().back();
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void onCloseClick() {
        getRouter().back();
    }

    public void onMenuPrepared() {
        if (downloaded) {
            getView().showShareMenu();
        } else {
            getView().hideShareMenu();
        }
    }

    @Override
    public void viewCreated() {

    }

    @Override
    public void hided() {

    }

    @Override
    public void showed() {

    }
}
