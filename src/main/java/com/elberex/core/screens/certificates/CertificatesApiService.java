/*
 * Implements CertificatesApi by forwarding each call to the Retrofit service that the superclass
 * builds from the base URL, HTTP client and event bus. getServiceClass tells the superclass which
 * interface to create. Each method only delegates, so a new endpoint needs both an interface
 * method and a matching forwarder here.
 */
package com.elberex.core.screens.certificates;

import com.elberex.core.data.certificates.CertificatesResponse;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.network.RetrofitInteractorService;

import io.reactivex.Single;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class CertificatesApiService extends RetrofitInteractorService<CertificatesApi> implements CertificatesApi {
    @Inject
    public CertificatesApiService(@BaseUrl String baseURL, OkHttpClient client, AppEventBus appEventBus) {
        super(baseURL, client, appEventBus);
    }

    @Override
    protected Class<CertificatesApi> getServiceClass() {
        return CertificatesApi.class;
    }

    @Override
    public Call<CertificatesResponse> getCertificates() {
        // Returns a Call that has not run yet; the caller decides whether to execute or enqueue
        // it.
        return getRetrofitService().getCertificates();
    }

    @Override
    public Single<CertificatesResponse> getCertificatesSingle() {
        // The Single return type works only if the Retrofit instance built by the superclass has
        // an RxJava 2 call adapter.
        return getRetrofitService().getCertificatesSingle();
    }

    @Override
    public Call<ResponseBody> getTestCertificate(int testId) {
        return getRetrofitService().getTestCertificate(testId);
    }

    @Override
    public Call<ResponseBody> getTrainingCertificate(int trainingId) {
        return getRetrofitService().getTrainingCertificate(trainingId);
    }
}
