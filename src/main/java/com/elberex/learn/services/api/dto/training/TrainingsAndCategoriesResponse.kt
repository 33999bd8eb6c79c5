/*
 * Response type of categoriesByIdAsync: a BaseElberexBean whose payload is
 * TrainingsAndCategoriesDTO.
 */
package com.elberex.learn.services.api.dto.training

import com.elberex.core.data.api.BaseElberexBean

class TrainingsAndCategoriesResponse : BaseElberexBean<TrainingsAndCategoriesDTO, Any>()
