/*
 * Drives the program statistics screen by loading the program named in the argument and pushing
 * its name, image, progress with deadline and date range to the view. Loading runs in a
 * main-thread coroutine scope that switches to the IO dispatcher for the read, and destroy cancels
 * that scope so a pending load cannot update the view afterwards. On phones the load starts when
 * the screen is shown, and on tablets when arguments are set. The module id of the last loaded
 * program is kept for the button that opens the program details.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramStatisticPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean,
    private val analyticsService: ResultsAnalyticsService
) : Presenter<ResultsAndroidRouter, ProgramStatisticView, ProgramStatisticInteractor, ProgramStatisticArgument>(),
    CoroutineScope {

    /**
     * Stays 0 until a program loads, so a click before then passes 0 as the module id.
     */
    private var programModuleId: Int = 0

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private val learningProgramConverter = BaseApp.getApplication().assembly
        .getInstance(LearningProgramConverter::class.java)

    override fun showed() {
        super.showed()
        if (!isTablet) {
            refresh()
        }
    }

    override fun setArguments(arguments: ProgramStatisticArgument?) {
        super.setArguments(arguments)
        // Tablets reload here rather than in showed, and a null argument triggers no reload.
        if (arguments != null && isTablet) {
            refresh()
        }
    }

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    fun refresh() {
        launch(coroutineContext) {
            // The program is loaded off the main thread, then shown on it
            withContext(Dispatchers.IO) {
                // Relies on arguments already being set, and a null result skips every view update
                // below.
                interactor.getProgram(arguments.id)
            }?.let { program ->
                programModuleId = program.moduleId
                view.setName(program.name)
                view.setImage(program.imageWide)
                view.setDeadline(
                    learningProgramConverter.getPercentPassing(program),
                    interactor.getDeadline(program)
                )
                // A start or end of 0 means there is no date, so the view shows the no-date hint
                // instead.
                learningProgramConverter.getDateRange(program).let { (start, end) ->
                    if (start != 0L) view.setStartDate(start)
                    else view.showNoStartDate()
                    if (end != 0L) view.setEndDate(end)
                    else view.showNoEndDate()
                }
            }
        }
    }

    fun onGoToProgramClick() {
        analyticsService.sendLearningProgramOpenEvent()
        // Sends the stored module id together with the argument's program id.
        router.startProgramDetailsScreen(programModuleId, arguments.id)
    }
}
