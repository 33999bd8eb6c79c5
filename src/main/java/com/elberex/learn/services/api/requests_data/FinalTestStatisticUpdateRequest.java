/*
 * Wraps a list of FinalTestStatisticDto in a package-private field named items.
 */
package com.elberex.learn.services.api.requests_data;

import com.elberex.learn.services.api.dto.final_test_statistic.FinalTestStatisticDto;

import java.util.List;

public class FinalTestStatisticUpdateRequest {
    List<FinalTestStatisticDto> items;
}
