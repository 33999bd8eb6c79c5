/*
 * Produces the local path of a certificate's image on the io scheduler, downloading the image
 * first when the device is online. The path comes from the naming rule applied to a downloadable
 * built from the certificate URL. Offline, that path is returned without checking that the file
 * exists, so the presenter has to test for it.
 */
package com.elberex.core.screens.certificates.certificate;

import com.elberex.core.data.Certificate;
import com.elberex.core.screens.certificates.CertificateNamingRule;
import com.elberex.core.screens.certificates.CertificatesFileDownloader;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.Progress;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import javax.inject.Inject;

public class CertificateInteractor extends Interactor {

    private final NamingRule namingRule;
    private final CertificatesFileDownloader downloadFileHandler;
    private final NetworkStateProvider networkStateProvider;

    @Inject
    public CertificateInteractor(
            @CertificateNamingRule NamingRule namingRule,
            CertificatesFileDownloader downloadFileHandler,
            NetworkStateProvider networkStateProvider) {
        this.namingRule = namingRule;
        this.downloadFileHandler = downloadFileHandler;
        this.networkStateProvider = networkStateProvider;
    }

    public Single<String> loadPhoto(final Certificate certificate) {
        return Single.<String>create(e -> {
            SimpleUrlDownloadable downloadable = new SimpleUrlDownloadable(certificate.getUrl(), 1L);
            String filename = namingRule.getFilenameFromDownloadable(downloadable);
            File imgFile = new File(filename);
            // Offline, any copy saved by an earlier download is reused as is.
            if (!networkStateProvider.isConnected()) {
                e.onSuccess(filename);
            } else {
                // The old copy is removed before downloading, so a file that is present after
                // completion comes from this download.
                imgFile.delete();
                downloadFileHandler.downloadOne(downloadable).subscribe(new Observer<Progress>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The download subscription goes to the interactor's addDisposable,
                        // separately from the Single's own subscription.
                        addDisposable(d);
                    }

                    // Progress updates are ignored; only completion or an error ends the Single.
                    @Override
                    public void onNext(Progress progress) {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        e.onError(ex);
                    }

                    @Override
                    public void onComplete() {
                        e.onSuccess(filename);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }
}
