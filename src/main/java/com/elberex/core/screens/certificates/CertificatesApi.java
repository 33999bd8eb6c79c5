/*
 * Declares the Retrofit endpoints for certificates: the list, as either a Call or an RxJava
 * Single, and raw response bodies for one test's or one training's certificate.
 */
package com.elberex.core.screens.certificates;

import com.elberex.core.data.certificates.CertificatesResponse;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CertificatesApi {
    @GET("certificates")
    Call<CertificatesResponse> getCertificates();

    @GET("certificates")
    Single<CertificatesResponse> getCertificatesSingle();

    /**
     * The id fills the path template; for example testId 7 requests certificates/tests/7 relative
     * to the base URL.
     */
    @GET("certificates/tests/{testId}")
    Call<ResponseBody> getTestCertificate(@Path("testId") int testId);

    @GET("certificates/trainings/{trainingId}")
    Call<ResponseBody> getTrainingCertificate(@Path("trainingId") int trainingId);
}
