/*
 * Holds learning-program data as reassignable read-only lists, one per table type plus
 * Downloadable items under deleteFilesMaterials, and every list defaults to empty. Emptiness is
 * judged by learningPrograms alone, so the whole set counts as empty whenever no programs are
 * present, whatever the other lists hold.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion

class LearningProgramsDatabase(
    var learningPrograms: List<LearningProgram> = emptyList(),
    var learningProgramStatistics: List<LearningProgramStatistic> = emptyList(),
    var learningProgramSections: List<LearningProgramSection> = emptyList(),
    var learningProgramMaterials: List<LearningProgramMaterial> = emptyList(),
    var scormStatistics: List<MaterialScormStatistic> = emptyList(),
    var learningProgramQuestions: List<ProgramMaterialTestQuestion> = emptyList(),
    var learningProgramQuestionSections: List<ProgramMaterialQuestionSection> = emptyList(),
    var learningProgramMaterialStatistics: List<LearningProgramMaterialStatistic> = emptyList(),
    var longreadPageStatistic: List<LongreadPageStatistic> = emptyList(),
    var longreadPageFiles: List<ProgramMaterialLongreadPage> = emptyList(),
    var deleteFilesMaterials: List<Downloadable> = emptyList()
) {
    /**
     * True when learningPrograms is empty even if, say, three sections and ten materials are
     * loaded, because no other list is checked.
     */
    val isEmpty: Boolean
        get() = learningPrograms.isEmpty()

    /**
     * Plain negation of isEmpty, so it too depends only on learningPrograms.
     */
    val isNotEmpty: Boolean
        get() = !isEmpty
}
