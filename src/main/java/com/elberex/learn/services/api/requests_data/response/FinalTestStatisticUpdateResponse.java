/*
 * Names the sendFinalTestStatistic response: a BaseElberexBean whose payload is a list of
 * FTStatisticUpdateResponseDTO, with Object as its second parameter.
 */
package com.elberex.learn.services.api.requests_data.response;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.learn.services.api.dto.final_test_statistic.FTStatisticUpdateResponseDTO;

import java.util.List;

public class FinalTestStatisticUpdateResponse extends BaseElberexBean<List<FTStatisticUpdateResponseDTO>, Object> {
}
