/*
 * Supplies certificates grouped by category, either fresh from the network or from local storage.
 * updateCertificates fetches from the API, converts the response's success list, replaces the
 * stored certificates with it and then groups the result into a map. getCertificatesFromDB groups
 * whatever is currently stored, with no network access. isOnline reports connectivity from
 * NetworkStateProvider.
 */
package com.elberex.results.screens.certificate_list;

import com.elberex.core.data.Certificate;
import com.elberex.core.data.CertificateCategory;
import com.elberex.core.screens.certificates.CertificateProvider;
import com.elberex.core.screens.certificates.CertificatesApi;
import com.elberex.core.screens.certificates.CertificatesConverter;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CertificateListInteractor extends Interactor {

    private final CertificateProvider certificateProvider;
    private final CertificatesApi certificatesApi;
    private final CertificatesConverter converter;
    private final NetworkStateProvider networkStateProvider;

    @Inject
    public CertificateListInteractor(CertificateProvider certificateProvider, CertificatesApi certificatesApi,
                                     CertificatesConverter converter, NetworkStateProvider networkStateProvider) {
        this.certificateProvider = certificateProvider;
        this.certificatesApi = certificatesApi;
        this.converter = converter;
        this.networkStateProvider = networkStateProvider;
    }

    public Single<Map<CertificateCategory, List<Certificate>>> updateCertificates() {
        return certificatesApi.getCertificatesSingle()
                .map(response -> converter.responseToList(new ArrayList<>(response.success)))
                .doOnSuccess(certificateList -> {
                    certificateProvider.deleteAll();
                    certificateProvider.addList(certificateList);
                })
                .map(certificateList -> converter.toMap(certificateList))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Runs synchronously on the caller's thread.
     */
    public Map<CertificateCategory, List<Certificate>> getCertificatesFromDB() {
        return converter.toMap(certificateProvider.getList());
    }

    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }
}
