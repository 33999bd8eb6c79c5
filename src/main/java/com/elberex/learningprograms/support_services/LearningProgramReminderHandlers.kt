/*
 * Turns a module's failed but retryable tests into reminder events, and turns a reminder target
 * into a display name plus deep link. A reminder manager hands itself in through attachReminder.
 * updateLocalDataState then rebuilds testsSimple from the provider's programs, picks one program
 * per test, and fires a can-improve event for it through fire or fireForce. When no manager is
 * attached, the fire helpers return false and the program id is kept in canImproveTestInLpIds,
 * which survives across calls unlike testsSimple. When a material's wasAttemptImprove flag is set,
 * a forced event is sent, then the flag is cleared and written back.
 */
package com.elberex.learningprograms.support_services

import com.elberex.ReminderManager
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.parser.Url
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.api.response.TestSimple
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.StatusMaterialProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class LearningProgramReminderHandlers(val moduleId: Int) : ReminderHandler,
    CoroutineScope {

    companion object {
        const val PROGRAM = "program"
        const val TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE = 2242
        const val CAN_IMPROVE_LP_STATISTICS = "can_improve_lp_statistics"
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    private var reminderManager: ReminderManager? = null

    private val programsProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    private val learningProgramConverter: LearningProgramConverter =
        BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)

    private val statusMaterialProvider: StatusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)

    /**
     * Collects ids recorded when firing returned false; nothing here clears it, so it grows over
     * the handler's lifetime.
     */
    private val canImproveTestInLpIds: MutableSet<Int> = mutableSetOf()
    /**
     * Cleared and refilled on each updateLocalDataState call with one entry per failed test per
     * program, so a test shared by two programs appears twice.
     */
    private val testsSimple: MutableList<TestSimple> = mutableListOf()

    /**
     * The type argument is not used; returns null when the DAO has no name for id, otherwise the
     * name paired with the deep link formatted from this moduleId and the program id.
     */
    override fun getObjectForType(type: String?, id: Int): ReminderParams? {
        val application = BaseApp.getApplication()
        val provider = application.assembly.getInstance(LearnProgramsDaoProvider::class.java)
        val name = provider.getLearningProgramName(id)
        return name?.let {
            val formatter = LearningProgramFormatter()
            val arguments = LearningProgramFormatterArguments(
                moduleId = moduleId,
                learningProgramId = id
            )
            val url = Url(formatter.format(arguments))
            ReminderParams(it, url.stringUrl)
        }
    }

    override fun registerPeriodsWithType(type: String, periods: MutableList<Reminder>) {}

    override fun attachReminder(reminderManager: ReminderManager) {
        this.reminderManager = reminderManager
    }

    override fun isTypeForModule(type: String): Boolean {
        return type == PROGRAM
    }

    override fun updateLocalDataState() {
        testsSimple.clear()
        val programs = programsProvider.getLearningProgramsByIds(intArrayOf(), moduleId)

        programs.forEach { program ->
            val tests = learningProgramConverter.getTests(program)
            if (!tests.isNullOrEmpty()) {
                tests.forEach { test ->
                    if (statusMaterialProvider.getStatusMaterial(test.statistic) == StatusMaterial.FAILURE) {
                        // A missing statistic counts as Int.MAX_VALUE attempts, which is never
                        // below attemptsCount, so the test is skipped; with 2 attempts used of 3
                        // allowed the test is kept.
                        val failureAttemptsCount = test.statistic?.attempt ?: Int.MAX_VALUE
                        if (failureAttemptsCount < test.attemptsCount) {
                            // The passing percent belongs to the program, so every test of the
                            // same program carries the same value.
                            val percentPassing =
                                learningProgramConverter.getPercentPassing(program)
                            testsSimple.add(
                                TestSimple(
                                    test.id,
                                    program.id,
                                    percentPassing,
                                )
                            )
                        }
                    }
                }
            }
        }

        testsSimple.forEach { testSimple ->
            val similarTest = testsSimple.filter { testSimple.idTest == it.idTest }

            if (similarTest.size > 1) {
                // The same test is in several programs: use the program with the highest passing percent
                val maxPercentPassingTest: TestSimple? =
                    similarTest.sortedByDescending { it.idLearningProgram }
                        .maxByOrNull { it.percentPassingLearningProgram }

                if (maxPercentPassingTest != null) {
                    if (!canImproveTestInLpIds.contains(maxPercentPassingTest.idTest)) {
                        val isFire: Boolean = fire(
                            maxPercentPassingTest.idLearningProgram,
                            TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE
                        )
                        if (!isFire) {
                            canImproveTestInLpIds.add(maxPercentPassingTest.idLearningProgram)
                        }
                    }

                    val programById = programs.find { it.id == maxPercentPassingTest.idLearningProgram }
                    val tests = programById?.let { learningProgramConverter.getTests(it) }
                    val test = tests?.filter { it.id == maxPercentPassingTest.idTest }
                    checkAndFireIfImprovedTest(test, maxPercentPassingTest)
                }
            } else {
                // A false result means no manager is attached yet, so the program id is remembered
                // instead of being fired.
                if (!fire(testSimple.idLearningProgram, TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE)) {
                    canImproveTestInLpIds.add(testSimple.idLearningProgram)
                }

                val programById = programs.find { it.id == testSimple.idLearningProgram }
                val tests = programById?.let { learningProgramConverter.getTests(it) }
                // Here similarTest holds only testSimple itself, so this keeps the materials whose
                // id equals this entry's test id.
                val test = tests?.filter { it.id == similarTest.firstOrNull()?.idTest }
                checkAndFireIfImprovedTest(test, testSimple)
            }

        }
    }

    /**
     * Only the first material in the list is checked; when its wasAttemptImprove is true a forced
     * event is sent, the flag is reset and the list is saved through the provider so later passes
     * no longer see the flag.
     */
    private fun checkAndFireIfImprovedTest(
        materials: List<LearningProgramMaterial>?,
        maxPercentPassingTest: TestSimple
    ) {
        if (materials != null) {
            if (materials.first().wasAttemptImprove == true) {
                if (!fireForce(
                        maxPercentPassingTest.idLearningProgram,
                        TYPE_TEST_RESULT_IN_LP_CAN_IMPROVE
                    )
                ) {
                    canImproveTestInLpIds.add(maxPercentPassingTest.idLearningProgram)
                }
                materials.first().wasAttemptImprove = false
                programsProvider.updateMaterials(materials)

            }
        }
    }

    /**
     * Returns true once the event is handed to the attached manager, and false when attachReminder
     * has not been called.
     */
    private fun fire(programId: Int, type: Int): Boolean {
        reminderManager?.let {
            it.fireEvent(type, programId)
            return true
        } ?: return false
    }

    private fun fireIfNeed(newIds: Set<Int>, type: Int) {
        if (newIds.isNotEmpty()) {
            newIds.forEach { id ->
                reminderManager?.fireEvent(type, id)
            }
        }
    }

    /**
     * Same contract as fire, but it goes through fireEventForce.
     */
    private fun fireForce(programId: Int, type: Int): Boolean {
        reminderManager?.let {
            it.fireEventForce(type, programId)
            return true
        } ?: return false
    }

}
