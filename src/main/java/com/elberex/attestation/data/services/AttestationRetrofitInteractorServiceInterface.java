/*
 * Declares the attestation network operations the rest of the code depends on, each returning an
 * unexecuted Retrofit Call. They cover tests, interviews, their statistics and updates, and the
 * clear-is-new request. The no-argument overloads ask for full data, while the overloads that take
 * id collections ask for a partial result.
 */
package com.elberex.attestation.data.services;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.attestation.data.response.FullInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.FullTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.SendStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;

import java.util.Collection;
import java.util.List;

import retrofit2.Call;

public interface AttestationRetrofitInteractorServiceInterface {
    Call<FullTestsResponse> getTests();

    /**
     * The implementation sends idsInServer under a "levels" key and idsFromSync under a "tests"
     * key.
     */
    Call<PartialAttestationResponse> getTests(Collection<Integer> idsFromSync, Collection<Integer> idsInServer);

    Call<FullInterviewsResponse> getInterviews();

    Call<PartialAttestationInterviewsResponse> getInterviews(Collection<Integer> idsFromSync, Collection<Integer> idsInServer);

    Call<FullStatisticTestsResponse> getTestsStatistic();

    Call<PartialStatisticResponse> getTestsStatistic(Collection<Integer> idsFromSync);

    Call<UpdateAttestationResponse> getTestsUpdates();

    /**
     * The whole list goes out in one request; an empty list still produces a request carrying an
     * empty array.
     */
    Call<SendStatisticResponse> sendTestStatistic(List<StatisticItemDTO> dtos);

    Call<FullStatisticInterviewsResponse> getInterviewsStatistic();

    Call<PartialStatisticResponse> getInterviewsStatistic(Collection<Integer> idsFromSync);

    Call<UpdateAttestationResponse> getInterviewsUpdates();

    Call<SendStatisticResponse> sendInterviewsStatistic(List<StatisticItemDTO> dtos);

    Call<Object> clearIsNew(List<Integer> idList);

}
