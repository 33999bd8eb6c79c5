/*
 * Names the getUpdatesById response: a BaseElberexBean carrying a single TrainingsAndCategoriesDTO
 * payload.
 */
package com.elberex.learn.services.api.requests_data.response;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.learn.services.api.dto.training.TrainingsAndCategoriesDTO;

public class TrainingAndCategoriesResponse extends BaseElberexBean<TrainingsAndCategoriesDTO, Object> {
}
