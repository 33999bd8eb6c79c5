/*
 * Names the getAllTrainings response, whose payload is the nested Categories holder, so the
 * category list sits one level down under a field named categories.
 */
package com.elberex.learn.services.api.requests_data.response;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.data.api.dto.training.TrainingCategoryDTO;

import java.util.List;

public class TrainingCategoriesResponse extends BaseElberexBean<TrainingCategoriesResponse.Categories, Object> {
    public static class Categories {
        public List<TrainingCategoryDTO> categories;
    }
}
