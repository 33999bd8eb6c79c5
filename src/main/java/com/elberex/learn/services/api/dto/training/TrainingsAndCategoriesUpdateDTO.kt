/*
 * Holds nullable lists of training and category update entries. Each list stays null when missing
 * from the JSON.
 */
package com.elberex.learn.services.api.dto.training

import java.util.ArrayList

class TrainingsAndCategoriesUpdateDTO {

    var trainings: ArrayList<TrainingUpdateDTO>? = null
    var categories: ArrayList<CategoryUpdateDTO>? = null

}
