/*
 * Response whose data payload, the nested Tests class, carries a list of StatisticItemDTO entries
 * for tests.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class FullStatisticTestsResponse extends BaseElberexBean<FullStatisticTestsResponse.Tests, Object> {

    public static class Tests {
        public List<StatisticItemDTO> tests;
    }
}
