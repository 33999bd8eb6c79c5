/*
 * Holds the nullable list of questions for a final test.
 */
package com.elberex.core.data.api.dto.training

import java.util.ArrayList

class FinalTestDTO {
    var questions: ArrayList<QuestionDTO>? = null
}
