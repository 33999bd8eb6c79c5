/*
 * Names the getUpdates response: a BaseElberexBean whose payload is one
 * TrainingsAndCategoriesUpdateDTO.
 */
package com.elberex.learn.services.api.requests_data.response;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.learn.services.api.dto.training.TrainingsAndCategoriesUpdateDTO;

public class TrainingUpdateResponse extends BaseElberexBean<TrainingsAndCategoriesUpdateDTO, Object> {
}
