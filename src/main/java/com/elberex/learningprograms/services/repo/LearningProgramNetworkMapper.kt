/*
 * Converts one network payload of learning programs into the set of database rows stored for it.
 * Programs, statistics, materials, questions and page data are each mapped one-to-one, and
 * sections are pulled out of each program. Test materials are checked against the questions and
 * question sections grouped by test id. A test missing either one gets its update time zeroed and
 * raises an analytics event. The finished lists go to LearningProgramsDatabase in a fixed order.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.Mapper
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
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

/**
 * moduleId is stored only on program statistics and longread page statistics; the other rows are
 * built from the network objects alone.
 */
class LearningProgramNetworkMapper(val moduleId: Int) :
    Mapper<LearningProgramsNetwork, LearningProgramsDatabase> {
    /**
     * Resolved from the application assembly when the mapper is built, so BaseApp must already be
     * set up before any instance is created.
     */
    private val analyticsTracker: LearningProgramsAnalyitcService = run {
        val baseApp = BaseApp.getApplication()
        return@run baseApp.assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    }

    override fun map(from: LearningProgramsNetwork): LearningProgramsDatabase {
        val programs = from.learningPrograms.map { LearningProgram(it) }
        // Sections arrive nested inside each program and are flattened into one list, so programs
        // and sections become separate rows.
        val sections = from.learningPrograms.flatMap { it.sections.map { LearningProgramSection(it) } }
        val statistic = from.programStatistics.map { LearningProgramStatistic(it, moduleId) }
        // Questions and question sections are grouped by testId so that each test material can
        // look up its own by material id; a testId that matches no material is never checked.
        val questionsByTest = from.questions.groupBy { it.testId }
        val sectionByTest = from.questionSections.groupBy { it.testId }
        val materials = from.materials.map {
            val material = LearningProgramMaterial(it)
            // Only materials whose type is exactly "test" are checked; every other material passes
            // through unchanged.
            if (material.type == "test") {
                val questions = questionsByTest[material.id]
                val section = sectionByTest[material.id]
                // a test that came without questions or sections gets its update time reset
                if (questions.isNullOrEmpty() || section.isNullOrEmpty()) {
                    // Either gap is enough: a test with five questions but no section rows still
                    // ends up with updatedAt 0.
                    material.updatedAt = 0
                }
                // The two events are sent independently, so a test missing both questions and
                // sections sends both events, once for each such test.
                if (questionsByTest[material.id].isNullOrEmpty()){
                    analyticsTracker.sendLPLoadNoQuestionsEvent()
                }
                if (sectionByTest[material.id].isNullOrEmpty()){
                    analyticsTracker.sendLPLoadNoSectionsEvent()
                }
            }
            return@map material
        }
        // All questions and sections are stored, whether or not a test material with their testId
        // was in this payload.
        val questions = from.questions.map { ProgramMaterialTestQuestion(it) }
        val questionSection = from.questionSections.map { ProgramMaterialQuestionSection(it) }
        val statisticMaterial = from.materialStatistics.map { LearningProgramMaterialStatistic(it) }
        val statisticLongread =
            from.longreadPagesStatistic.map { LongreadPageStatistic(moduleId, it) }
        val longreadPageFile = from.longreadPageFiles.map { ProgramMaterialLongreadPage(it) }
        val scormStatistic = from.scormStatistics.map { MaterialScormStatistic(it) }
        // Arguments are positional, so this order (statistic before sections, scorm statistics
        // before questions) must match the LearningProgramsDatabase constructor.
        return LearningProgramsDatabase(
            programs,
            statistic,
            sections,
            materials,
            scormStatistic,
            questions,
            questionSection,
            statisticMaterial,
            statisticLongread,
            longreadPageFile
        )
    }
}
