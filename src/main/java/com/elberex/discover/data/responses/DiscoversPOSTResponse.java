/*
 * Response shape for the discover POST request; on success it carries the full category list and
 * discover list as get-DTOs.
 */
package com.elberex.discover.data.responses;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.discover.data.dto.get.DiscoverCategoryDTO;
import com.elberex.discover.data.dto.get.DiscoverDTO;

import java.util.List;

public class DiscoversPOSTResponse extends BaseElberexBean<DiscoversPOSTResponse.Success, Object> {

    public static class Success{
        public List<DiscoverCategoryDTO> categories;
        public List<DiscoverDTO> discovers;
    }
}
