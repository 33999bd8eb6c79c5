/*
 * Maps each attestation operation to a path relative to the base URL, from which Retrofit builds a
 * proxy. Full reads use GET with no body. Partial reads, statistic uploads and clear-is-new use
 * POST with a JsonElement body that the interactor service builds. Several pairs share a path and
 * differ only in HTTP method, so the verb alone decides between a full and a partial result.
 */
package com.elberex.attestation.data.services;

import com.elberex.attestation.data.response.FullInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.FullTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.SendStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AttestationRetrofitInterface {
    @GET("evaluations/tests")
    Call<FullTestsResponse> getTests();

    /**
     * Same path as the GET above; this POST carries the id lists and returns the partial response
     * type.
     */
    @POST("evaluations/tests")
    Call<PartialAttestationResponse> getTests(@Body JsonElement body);

    @GET("evaluations/interviews")
    Call<FullInterviewsResponse> getInterviews();

    @POST("evaluations/interviews")
    Call<PartialAttestationInterviewsResponse> getInterviews(@Body JsonElement body);

    @GET("evaluations/tests/statistic")
    Call<FullStatisticTestsResponse> getTestsStatistic();

    @POST("evaluations/tests/statistic")
    Call<PartialStatisticResponse> getTestsStatistic(@Body JsonElement body);

    @GET("evaluations/tests/updates")
    Call<UpdateAttestationResponse> getTestUpdates();

    /**
     * Uploads go to a separate update-statistic path, while the statistic path serves only reads.
     */
    @POST("evaluations/tests/update-statistic")
    Call<SendStatisticResponse> postTestStatistic(@Body JsonElement body);

    @GET("evaluations/interviews/statistic")
    Call<FullStatisticInterviewsResponse> getInterviewsStatistic();

    @POST("evaluations/interviews/statistic")
    Call<PartialStatisticResponse> getInterviewsStatistic(@Body JsonElement body);

    @GET("evaluations/interviews/updates")
    Call<UpdateAttestationResponse> getInterviewsUpdates();

    @POST("evaluations/interviews/update-statistic")
    Call<SendStatisticResponse> postInterviewsStatistic(@Body JsonElement body);

    @POST("evaluations/tests/clear-is-new")
    Call<Object> clearIsNew(@Body JsonElement body);
}
