/*
 * Maps the JSON key start_time onto the string field startTime through Gson.
 */
package com.elberex.learn.services.api.dto.training_statistic;

import com.google.gson.annotations.SerializedName;

public class TrainingStatisticLogDTO {
    @SerializedName("start_time")
    String startTime;
}
