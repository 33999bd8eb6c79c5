/*
 * Response envelope whose success payload carries a list of ratings.
 */
package com.elberex.core.data;

import com.elberex.core.data.api.BaseElberexBean;

import java.util.List;

public class RatingsResponse extends BaseElberexBean<RatingsResponse.Data, Object> {
    public static class Data {
        public List<RatingsDto> ratings;
    }
}
