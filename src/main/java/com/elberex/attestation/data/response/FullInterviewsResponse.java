/*
 * Response whose data payload holds a list of interview levels, given as the first type argument
 * of BaseElberexBean with Object as the second.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.tests.InterviewLevelDTO;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class FullInterviewsResponse extends BaseElberexBean<FullInterviewsResponse.Levels, Object> {

    public static class Levels {
        public List<InterviewLevelDTO> levels;
    }
}
