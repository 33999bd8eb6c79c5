/*
 * Response shape for discover updates; on success it carries lists of category and discover update
 * DTOs, on the same base bean as the POST response.
 */
package com.elberex.discover.data.responses;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.discover.data.dto.get.DiscoverCategoryUpdateDTO;
import com.elberex.discover.data.dto.get.DiscoverUpdateDTO;

import java.util.List;

public class DiscoversUpdatesResponse extends BaseElberexBean<DiscoversUpdatesResponse.Success, Object> {

    public static class Success{
        public List<DiscoverCategoryUpdateDTO> categories;
        public List<DiscoverUpdateDTO> discovers;
    }
}
