/*
 * Carries one batch of program progress as received from the network: material statistics,
 * new-item and checked-item ids, reviewed ids and longread page statistics.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic

class ProgramNetworkModel(val materialsStatistic: List<ProgramMaterialStatisticDto>,
                          val isNewIds: List<LearningProgramsIsNewBean>,
                          val isCheckedIds: List<Int>,
                          val reviewsIds: List<Int>,
                          val longreadPagesStatistic: List<LongreadPageStatistic>)
