/*
 * Payload of the trainings-by-id response: nullable lists of trainings and lightweight categories.
 * Either list stays null when the JSON omits it.
 */
package com.elberex.learn.services.api.dto.training

import com.elberex.core.data.api.dto.training.TrainingCategoryLightweightDTO
import com.elberex.core.data.api.dto.training.TrainingDTO
import java.util.ArrayList

class TrainingsAndCategoriesDTO {

    var trainings: ArrayList<TrainingDTO>? = null
    var categories: ArrayList<TrainingCategoryLightweightDTO>? = null

}
