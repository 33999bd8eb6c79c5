/*
 * Declares the learning service's remote calls as Retrofit Call objects, which a caller executes
 * or enqueues to fetch training updates, categories and statistics, or to send final-test,
 * training and SCORM statistics. Every result is a BaseElberexBean typed with its payload: most go
 * through a named response subclass, while the two SCORM reads use BaseElberexBean directly.
 */
package com.elberex.learn.services.api;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.learn.services.api.dto.ScormStatisticUpdateResponse;
import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto;
import com.elberex.learn.services.api.dto.training.ScormStatisticDto;
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto;
import com.elberex.learn.services.api.requests_data.response.FinalTestStatisticUpdateResponse;
import com.elberex.learn.services.api.requests_data.response.TrainingAndCategoriesResponse;
import com.elberex.learn.services.api.requests_data.response.TrainingCategoriesResponse;
import com.elberex.learn.services.api.requests_data.response.TrainingStatisticResponse;
import com.elberex.learn.services.api.requests_data.response.TrainingStatisticUpdateResponse;
import com.elberex.learn.services.api.requests_data.response.TrainingUpdateResponse;

import java.util.List;

import retrofit2.Call;

public interface LearnApiInteractorServiceInterface {

    Call<TrainingUpdateResponse> getUpdates();

    Call<TrainingCategoriesResponse> getAllTrainings();

    /**
     * Takes training ids and category ids as two separate lists and returns both kinds together in
     * one TrainingAndCategoriesResponse.
     */
    Call<TrainingAndCategoriesResponse> getUpdatesById(List<Integer> trainingIds,
                                                       List<Integer> categoryIds);

    Call<FinalTestStatisticUpdateResponse> sendFinalTestStatistic(List<FinalTestStatisticDto> item);

    /**
     * The payload is a list of TrainingStatisticUpdateDto, the same DTO type that
     * sendTrainingStatistic sends.
     */
    Call<TrainingStatisticResponse> getTrainingsStatistic();

    Call<TrainingStatisticUpdateResponse> sendTrainingStatistic(List<TrainingStatisticUpdateDto> item);

    /**
     * Returns the same response type as getTrainingsStatistic, for the given list of ids.
     */
    Call<TrainingStatisticResponse> getTrainingsStatisticById(List<Integer> ids);


    /**
     * SCORM statistics use BaseElberexBean directly, with no response subclass.
     */
    Call<BaseElberexBean<List<ScormStatisticDto>, Object>> getScormsStatistic();

    Call<BaseElberexBean<List<ScormStatisticDto>, Object>> getScormStatisticById(List<Integer> ids);

    /**
     * Sends the same ScormStatisticDto type that the two SCORM reads return.
     */
    Call<ScormStatisticUpdateResponse> sendScormStatistic(List<ScormStatisticDto> item);
}
