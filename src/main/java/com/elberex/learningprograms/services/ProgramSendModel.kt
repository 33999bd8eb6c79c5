/*
 * Carries one batch of local progress to send: materials already as Gson JsonObjects, new-item and
 * checked-item ids, review feedback and longread page statistics.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.google.gson.JsonObject

class ProgramSendModel(val materials: List<JsonObject>,
                       val isNewIds: List<LearningProgramsIsNewBean>,
                       val isCheckedIds: List<Int>,
                       val reviews: List<FeedbackLightDto>,
                       val longreadPages: List<LongreadPageStatistic>)
