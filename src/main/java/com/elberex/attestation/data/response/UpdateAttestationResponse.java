/*
 * Response whose data payload groups update items into three lists, for interviews, tests and
 * levels, all of the same UpdateItem type.
 */
package com.elberex.attestation.data.response;

import com.elberex.attestation.data.dto.UpdateItem;
import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class UpdateAttestationResponse extends BaseElberexBean<UpdateAttestationResponse.Data, Object> {

    public static class Data {
        public List<UpdateItem> interviews;
        public List<UpdateItem> tests;
        public List<UpdateItem> levels;
    }
}
