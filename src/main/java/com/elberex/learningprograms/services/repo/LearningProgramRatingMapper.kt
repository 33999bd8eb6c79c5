/*
 * Builds the feedback and rating view data for one learning program. It uses the converter's
 * material counts and status to decide whether the user may rate it, and the program's own
 * feedback flags and count for the rest. The average score needs more than four reviews; below
 * that the provider's not-enough-marks text is shown.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AddMarkAvailableComponent
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider

class LearningProgramRatingMapper : Mapper<LearningProgram, ComponentData> {

    private val learningProgramConverter: LearningProgramConverter = run {
        val baseApp = BaseApp.getApplication()
        return@run baseApp.assembly.getInstance(LearningProgramConverter::class.java)
    }

    private val stringProvider: LearningProgramStringProvider = run {
        val baseApp = BaseApp.getApplication()
        return@run baseApp.assembly.getInstance(LearningProgramStringProvider::class.java)
    }

    override fun map(from: LearningProgram): ComponentData {
        val component = ComponentData().apply {
            val count = learningProgramConverter.getMaterialsCount(from)
            val status = learningProgramConverter.getStatus(count)
            // The user may add a mark only if feedback is enabled, the program is finished with
            // success or failure, and no feedback of theirs is recorded; a null statistic counts
            // as no feedback yet.
            if (
                from.isFeedbackAvaialable &&
                (status == StatusMaterial.SUCCESS || status == StatusMaterial.FAILURE) &&
                (from.statistic?.hasUserFeedback != true)
            ) {
                plusAssign(AddMarkAvailableComponent)
            }
            if (from.isFeedbackAvaialable) {
                plusAssign(IsFeedbackAvailableComponent)
            }
            if (from.isAnotherUserFeedbackAvaialable) {
                plusAssign(IsFeedbackWatchAvailableComponent)
            }
            // The review count is always added, even when it is zero.
            plusAssign(ReviewCountComponent(count = from.feedbackCount))
            // More than four means at least five reviews. The mark is formatted with the default
            // locale to one decimal place, so 4.46 shows as "4.5" and the decimal separator may be
            // a comma.
            val score = if (from.feedbackCount > 4) {
                "%.1f".format(from.feedbackAverageMark)
            } else {
                stringProvider.getNotEnoughMarksText()
            }
            // Uses the same threshold as the score above; if one changes, the other must change
            // too.
            val isFeedbackInfoAvailable = from.feedbackCount > 4
            // A null statistic is treated as the user not having left a mark.
            val userMarkAvailable = from.statistic?.hasUserFeedback ?: false
            plusAssign(AverageScoreComponent(score, isFeedbackInfoAvailable, userMarkAvailable))
        }
        return component
    }

}
