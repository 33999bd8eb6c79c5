/*
 * Decides which training reminders apply to the current user and passes them to a ReminderManager.
 * updateLocalDataState walks every non-new training, computes its watched percent and the reminder
 * kinds it needs, then fires each one at once if a manager is attached, or else queues the
 * training id in a list for that kind. attachReminder later fires and clears those queues, so ids
 * collected before a manager exists are not lost. registerPeriodsWithType and getObjectForType
 * translate string types to numeric codes and supply a title and deep link for a reminder.
 */
package com.elberex.learn.support_services

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.data.Reminder
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.deeplinks.LearnFormatter
import com.elberex.learn.deeplinks.LearnFormatterArguments
import com.elberex.learn.services.repo.LearnCompoundProvider

class LearnReminderHandlers(val moduleId: Int) : ReminderHandler {
    companion object {
        const val TYPE_TRAINING_CAN_IMPROVE = 2221
        const val TYPE_TRAINING_NOT_COMPLETED = 2222
        const val TYPE_FINAL_TEST_NOT_STARTED = 2223

        const val NEW_TRAINING = "new_training"
        const val CAN_IMPROVE_TRAINING_STATISTICS = "can_improve_training_statistics"
        const val FINAL_TEST_NOT_STARTED = "training_final_test_not_yet_passed"
        const val TRAINING_NOT_COMPLETED = "training_not_completed"
    }

    /**
     * This is set only by the first attachReminder call; managers passed in later are ignored.
     */
    private var reminderManager: ReminderManager? = null
    private val newTrainingIds = ArrayList<Int>()
    private val notCompletedTrainingIds = ArrayList<Int>()
    private val canImproveTrainingFinalTestIds = ArrayList<Int>()
    private val notStartedTrainingFinalTestIds = ArrayList<Int>()

    /**
     * The type argument is not used. Returns null when the provider has no name for the id;
     * otherwise returns the name plus a deep link built from this module and the training id.
     */
    override fun getObjectForType(type: String?, id: Int): ReminderParams? =
            (BaseApp.getApplication().assembly.getInstance(TrainingProvider::class.java) as
                    TrainingProvider).getName(id)?.let {
                ReminderParams(it,
                        LearnFormatter().format(
                                LearnFormatterArguments(moduleId,
                                        id)
                        ))
            }

    override fun attachReminder(manager: ReminderManager) {
        if (this.reminderManager == null) {
            this.reminderManager = manager
        }

        // Queued ids are fired through the stored manager, which is the first one attached and not
        // necessarily the manager passed in.
        fireIfNeed(canImproveTrainingFinalTestIds, TYPE_TRAINING_CAN_IMPROVE)
        fireIfNeed(notCompletedTrainingIds, TYPE_TRAINING_NOT_COMPLETED)
        fireIfNeed(notStartedTrainingFinalTestIds, TYPE_FINAL_TEST_NOT_STARTED)

        // Every queue is emptied after flushing, so a later attach does not fire the same ids
        // again.
        newTrainingIds.clear()
        canImproveTrainingFinalTestIds.clear()
        notCompletedTrainingIds.clear()
        notStartedTrainingFinalTestIds.clear()
    }

    override fun isTypeForModule(type: String): Boolean =
            when (type) {
                NEW_TRAINING,
                CAN_IMPROVE_TRAINING_STATISTICS,
                FINAL_TEST_NOT_STARTED,
                TRAINING_NOT_COMPLETED -> true
                else -> false
            }

    override fun registerPeriodsWithType(type: String, periods: MutableList<Reminder>) {
        // Periods registered before a manager is attached are dropped.
        if (reminderManager == null) return
        // Any other type, NEW_TRAINING included, is passed to the manager as -1.
        val typeId: Int = when (type) {
            CAN_IMPROVE_TRAINING_STATISTICS -> TYPE_TRAINING_CAN_IMPROVE
            TRAINING_NOT_COMPLETED -> TYPE_TRAINING_NOT_COMPLETED
            FINAL_TEST_NOT_STARTED -> TYPE_FINAL_TEST_NOT_STARTED
            else -> -1
        }

        reminderManager?.registerReminders(typeId, periods)
    }

    override fun updateLocalDataState() {
        val storage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
        val compoundProvider: LearnCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
        val role = storage.getUser().role

        for (training in compoundProvider.getTrainingsByIds()) {
            if (training.isNew) continue
            val percent = getUserPercent(training)
            val needs = checkNeeded(training, percent)

            if (needs.needFireNotStartedFinalTest && !fire(training.id, TYPE_FINAL_TEST_NOT_STARTED)) {
                notStartedTrainingFinalTestIds.add(training.id)
            }

            if (needs.needFireCanImproveTestStatistic && !fire(training.id, TYPE_TRAINING_CAN_IMPROVE)) {
                canImproveTrainingFinalTestIds.add(training.id)
            }

            // The not-completed reminder applies only to the USER role; for other roles the &&
            // stops before fire() is called, so nothing is queued either.
            if (needs.needFireNotCompletedTraining && role == User.Role.USER && !fire(training.id, TYPE_TRAINING_NOT_COMPLETED)) {
                notCompletedTrainingIds.add(training.id)

            }
        }
    }

    /**
     * Returns true only when a manager exists and the event was passed to it; false tells the
     * caller to queue the id.
     */
    private fun fire(id: Int, type: Int): Boolean {
        var handled = false
        if (reminderManager != null) {
            reminderManager?.fireEvent(type, id)
            handled = true
        }
        return handled
    }

    /**
     * Gives the ratio of watched seconds to total material duration across all sections, scaled to
     * 100. A training without sections, or whose materials sum to zero duration, counts as 100.
     * For example, materials of 60 and 40 seconds with 30 and 40 seconds watched give 70/100,
     * which is 70.
     */
    private fun getUserPercent(training: Training): Float {
        var userPercent = 0f
        val sections = training.sections

        if (sections == null) {
            userPercent = 100f
        } else {
            var maxSec = 0
            var currentSec = 0
            for (i in sections.indices) {
                val section = sections[i]
                val materials = sections[i].materials
                for (material in materials) {
                    val statistic = material.materialStatistic
                    // A material without statistics counts as 0 seconds watched.
                    val userDuration = statistic?.userDuration ?: 0
                    currentSec += userDuration
                    maxSec += material.duration
                }
            }
            if (maxSec != 0) {
                userPercent = 100f * (currentSec.toFloat() / maxSec.toFloat())
            } else {
                userPercent = 100f
            }

        }
        return userPercent
    }

    private fun fireIfNeed(ids: List<Int>, type: Int) {
        if (ids.isNotEmpty()) {
            for (id in ids) {
                reminderManager?.fireEvent(type, id)
            }
        }
    }

    /**
     * Not completed holds when the training has a positive duration and less than 95 percent
     * watched, or when its statistic shows an unviewed link or PDF. The final-test reminders need
     * more than 95 percent watched, plus a final test, its statistic and a training statistic:
     * with no turn taken the result is not started, otherwise canImprove decides. At exactly 95
     * percent, neither the percent condition nor the final-test branch applies.
     */
    private fun checkNeeded(training: Training, percent: Float): Needs {
        val trainingStatistic: TrainingStatistic? = training.trainingStatistic
        val finalTest: FinalTest? = training.finalTest
        val finalTestStatistic = finalTest?.finalTestStatistic

        val duration = training.duration

        //Нужно ли воспользоваться "Не завершил обучение"
        var needFireNotCompletedTraining = ((duration > 0 && percent < 95) || (trainingStatistic != null && (!trainingStatistic.link.viewed || !trainingStatistic.pdf.viewed)))
        //Нужно ли воспользоваться "Не сдал итоговый тест"
        var needFireNotStartedFinalTest = false
        //Нужно ли воспользоваться "Можно пересдать итоговый тест"
        var needFireCanImproveTestStatistic = false
        if (percent > 95 &&
                training.isHasFinalTestAndQuestions && finalTest != null &&
                finalTestStatistic != null && trainingStatistic != null) {
            if (finalTestStatistic.currentTurn == 0) {
                needFireNotStartedFinalTest = true
            } else {
                needFireCanImproveTestStatistic = finalTestStatistic.canImprove(finalTest)
            }
        }

        return Needs(needFireNotCompletedTraining, needFireNotStartedFinalTest, needFireCanImproveTestStatistic)
    }


    /**
     * Carries the three reminder decisions from checkNeeded back to updateLocalDataState.
     */
    private inner class Needs(
            var needFireNotCompletedTraining: Boolean,
            var needFireNotStartedFinalTest: Boolean,
            var needFireCanImproveTestStatistic: Boolean)
}
