/*
 * Groups the server's DTO lists for learning programs into one object, one list per kind of
 * record: programs, statistics, materials, scorm statistics, questions, question sections,
 * longread page statistics and longread page files.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.api.response.LongreadPageFileDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto

/**
 * Every list except longreadPageFiles is a val fixed at construction. longreadPageFiles is a var,
 * so it can be replaced after the object is built.
 */
class LearningProgramsNetwork(
    val learningPrograms: List<LearningProgramDto>,

    val programStatistics: List<ProgramStatisticDto>,

    val materials: List<MaterialDto>,

    val materialStatistics: List<ProgramMaterialStatisticDto>,

    val scormStatistics: List<MaterialScormStatisticDto>,

    val questions: List<ProgramMaterialTestQuestionDto>,

    val questionSections: List<ProgramMaterialQuestionSectionDto>,

    val longreadPagesStatistic: List<LongreadPageStatisticDto>,

    var longreadPageFiles: List<LongreadPageFileDto>
)
