/*
 * Downloads certificate files with a bearer access token on each request and stores them under the
 * path given by the certificate naming rule. createDownloadableSource swaps in
 * CertificateDownloadObservable, which reads in 4096-byte buffers and whose lifecycle controller
 * answers true for any downloadable. The token is read from AuthStorage each time a request is
 * built, so later downloads pick up a token that has changed in the meantime.
 */
package com.elberex.core.screens.certificates;

import com.elberex.core.services.auth.AuthStorage;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.download.DownloadLifecycleController;
import com.elberex.downloadable.download.DownloadObservable;
import com.elberex.downloadable.download.FileDownloader;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CertificatesFileDownloader extends FileDownloader {
    private final AuthStorage authStorage;

    @Inject
    public CertificatesFileDownloader(OkHttpClient client, AuthStorage authStorage, @CertificateNamingRule NamingRule namingRule) {
        // The base class gets the AlwaysActual controller; the per-download source built below
        // passes its own controller, which also always returns true.
        super(client, namingRule, new DownloadLifecycleController.AlwaysActual());
        this.authStorage = authStorage;
    }

    @Override
    protected DownloadObservable createDownloadableSource(Downloadable downloadable, Downloadable cloned) {
        return new CertificateDownloadObservable(downloadable, okHttpClient, 4096L, namingRule, new DownloadLifecycleController() {
            @Override
            public boolean isDownloadableActual(Downloadable downloadable) {
                return true;
            }
        });
    }

    /**
     * A non-static inner class, so makeRequest can reach the outer authStorage.
     */
    private class CertificateDownloadObservable extends DownloadObservable {
        /**
         * @param downloadable     - контракт на скачивание.
         * @param okHttpClient     - клиент для обращения к серверу.
         * @param bufferSize       - размер буфера для скачивания.
         * @param lifecycleController - контроллер состояния жизненого цикла скачивания.
         */
        public CertificateDownloadObservable(Downloadable downloadable, OkHttpClient okHttpClient, long bufferSize, NamingRule rule, DownloadLifecycleController lifecycleController) {
            super(downloadable, null, okHttpClient, bufferSize, rule, lifecycleController);
        }

        @Override
        protected Request makeRequest(String url) {
            // Only the Authorization header is added; any other headers come from the shared
            // OkHttpClient's own configuration.
            return new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + authStorage.getAccessToken())
                    .build();
        }
    }
}
