/*
 * Names the response of both training-statistic reads: a BaseElberexBean holding a list of
 * TrainingStatisticUpdateDto, with Object as its second parameter.
 */
package com.elberex.learn.services.api.requests_data.response;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto;

import java.util.List;

public class TrainingStatisticResponse extends BaseElberexBean<List<TrainingStatisticUpdateDto>, Object> {

}
