/*
 * Turns attestation data into reminder events for one module. updateLocalDataState checks each
 * test against its level, its statistic and the test settings, and picks the tests that can still
 * be improved. Each pick is fired at once through the attached ReminderManager, or queued in
 * canImproveTestIds while no manager is attached. attachReminder stores the first manager, flushes
 * the queue and clears every id list, so queued ids are only sent when an update runs before an
 * attach. getObjectForType supplies the title and deep link for an event.
 */
package com.elberex.attestation.support_services

import com.elberex.ReminderManager
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.TestSettings
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder

class AttestationReminderHandler(val moduleId: Int) : ReminderHandler {

    private val newTestIds: MutableList<Int> = mutableListOf()
    /**
     * Test ids waiting for a manager. updateLocalDataState adds an id only when fire fails, and
     * attachReminder empties the list.
     */
    private val canImproveTestIds: MutableList<Int> = mutableListOf()
    private val newInterviewIds: MutableList<Int> = mutableListOf()

    /**
     * Set by the first attachReminder and never replaced. While it is null, reminders are queued
     * and registerPeriodsWithType does nothing.
     */
    private var reminderManager: ReminderManager? = null

    companion object {
        const val NEW_TEST: String = "new_test"
        const val CAN_IMPROVE_TEST_STATISTICS: String = "can_improve_test_statistics"
        const val NEW_INTERVIEW_TEST: String = "new_interview"

        /**
         * Numeric event code passed to ReminderManager for the can-improve reminder, both when
         * registering periods and when firing.
         */
        const val TYPE_TEST_CAN_IMPROVE: Int = 2241

    }


    override fun isTypeForModule(type: String): Boolean {
        // Compares against the same strings as the three type constants.
        return type == "new_test" || type == "new_interview" || type == CAN_IMPROVE_TEST_STATISTICS
    }

    override fun registerPeriodsWithType(type: String, periods: MutableList<Reminder>) {
        if (reminderManager == null) {
            return
        }

        // Only CAN_IMPROVE_TEST_STATISTICS maps to TYPE_TEST_CAN_IMPROVE; every other type is
        // registered under -1.
        val targetType = when (type) {
            CAN_IMPROVE_TEST_STATISTICS -> TYPE_TEST_CAN_IMPROVE
            else -> {
                -1
            }
        }


        reminderManager?.registerReminders(targetType, periods)
    }


    override fun getObjectForType(type: String?, id: Int): ReminderParams? {
        var object_name: String? = null
        var url = ""

        // Interviews take their name from InterviewProvider and link to the INTERVIEWS category.
        // Both test types use TestProvider and the TESTS category. For example, NEW_TEST with id 7
        // pairs test 7's name with the link formatted from (moduleId, TESTS, 7).
        when (type) {
            NEW_INTERVIEW_TEST -> {
                object_name = BaseApp.getApplication().getAssembly().getInstance(InterviewProvider::class.java).getInterviewName(id)
                url = AttestationFormatter().format(AttestationFormatterArguments(moduleId, AttestationCategory.INTERVIEWS, id))
            }

            NEW_TEST, CAN_IMPROVE_TEST_STATISTICS -> {
                object_name = BaseApp.getApplication().getAssembly().getInstance(TestProvider::class.java).getTestName(id)
                url = AttestationFormatter().format(AttestationFormatterArguments(moduleId, AttestationCategory.TESTS, id))
            }

        }

        // Returns null for an unknown or null type, or when the provider gives no name, so no
        // reminder is built without a title.
        return if (object_name != null) {
            ReminderParams(
                    object_name,
                    url
            )
        } else null

    }

    override fun updateLocalDataState() {
        val testLevels: List<TestLevel> =
                BaseApp.getApplication().getAssembly().getInstance(TestLevelProvider::class.java).list
        val testStatistics: List<TestStatistic> =
                BaseApp.getApplication().getAssembly().getInstance(TestStatisticProvider::class.java).list
        val tests: List<Test<*>> =
                BaseApp.getApplication().getAssembly().getInstance(TestProvider::class.java).list
        val settings: TestSettings =
                BaseApp.getApplication().getAssembly().getInstance(TestSettingsProvider::class.java).settings

        for (test in tests) {

            // A test without a level can never qualify, because its availability comes from the
            // matching level.
            if (test.level == null) continue

            // Linear scans find the first level whose id equals the test's level id and the first
            // statistic whose id equals the test id. If either match is missing, the value stays
            // null and the test is skipped.
            var levelOfTest: TestLevel? = null
            for (testLevel in testLevels) {
                if (testLevel.id == test.level!!.id) {
                    levelOfTest = testLevel
                    break
                }
            }

            var testStatistic: TestStatistic? = null
            for (statistic in testStatistics) {
                if (statistic.id == test.id) {
                    testStatistic = statistic
                    break
                }
            }
            // fire is evaluated last, so an event goes out only for tests that pass every other
            // check. With a manager attached, fire sends the event now and returns true, which
            // keeps the id out of the queue; otherwise the id is queued. Running this twice before
            // attach queues the same id twice.
            if (levelOfTest != null && levelOfTest.isAvailable && !test.isNew && testStatistic != null && testStatistic.canImprove(
                            test,
                            settings
                    ) && !fire(test.id, TYPE_TEST_CAN_IMPROVE)
            ) {
                canImproveTestIds.add(test.id)
            }
        }


    }

    override fun attachReminder(manager: ReminderManager) {
        // The first manager is kept and any later one is ignored, but the queue is still flushed
        // through the stored manager.
        if (reminderManager == null) {
            reminderManager = manager
        }

        // The flush must come before the clear. The stored manager is non-null at this point,
        // which the non-null assertion in fireIfNeed relies on.
        fireIfNeed(canImproveTestIds, TYPE_TEST_CAN_IMPROVE)
        newTestIds.clear()
        canImproveTestIds.clear()
        newInterviewIds.clear()
    }


    /**
     * Sends one event of the given type for each id, in list order and including duplicates.
     * reminderManager must already be set.
     */
    private fun fireIfNeed(ids: MutableList<Int>, type: Int) {
        if (ids.isNotEmpty()) {
            for (testId in ids) {
                reminderManager!!.fireEvent(type, testId)
            }
        }
    }

    /**
     * Returns whether the event was sent; the caller uses this to choose between sending now and
     * queueing.
     */
    private fun fire(id: Int, type: Int): Boolean {
        if (reminderManager != null) {
            reminderManager?.fireEvent(type, id)
            return true
        }

        return false
    }
}
