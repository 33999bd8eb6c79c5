/*
 * Response whose data payload holds the list of test levels as LevelDTO entries, with Object as
 * the second type argument.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.tests.LevelDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class FullTestsResponse extends BaseElberexBean<FullTestsResponse.Levels, Object> {

    public static class Levels {
        public List<LevelDTO> levels;
    }
}
