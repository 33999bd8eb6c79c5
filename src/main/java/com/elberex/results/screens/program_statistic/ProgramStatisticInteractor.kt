/*
 * Loads a learning program by id and builds its deadline status for the statistics screen. Both
 * providers are fetched from the application assembly when the interactor is created. The
 * presenter calls getProgram first, and its result feeds getDeadline, which builds a component
 * only for a program with a positive deadline.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.results.support_services.ResultProgramDetailsDictionary
import com.elberex.screens.types.base.interactor.Interactor

class ProgramStatisticInteractor : Interactor() {

    private val learningProgramProvider = BaseApp.getApplication().assembly
        .getInstance(LearningProgramsCompoundProvider::class.java)

    private val deadlineProvider = BaseApp.getApplication().assembly
        .getInstance(DeadlineProvider::class.java)

    /**
     * Takes the first program the provider returns for the id, or null when none matches.
     */
    fun getProgram(id: Int): LearningProgram? = learningProgramProvider
        .getLearningProgramsByIds(id).firstOrNull()

    /**
     * A deadlineForPassingAt of zero or below means there is no deadline, so null is returned.
     * Otherwise the statistic's end time, or 0 when there is no statistic, goes to the provider
     * with the results dictionary and colour selector. The result is cast, which throws if the
     * provider returns another component type.
     */
    fun getDeadline(program: LearningProgram) = if (program.deadlineForPassingAt > 0) deadlineProvider
        .getComponent(
            program.deadlineForPassingAt,
            program.deadlineForPassingNoticeForTime,
            program.statistic?.endTime ?: 0L,
            dictionary = ResultProgramDetailsDictionary(),
            colorSelector = ListLPColorSelector()
        ) as StatusStringWithTextComponent
    else null

}
