/*
 * Drives the time-statistics screen by reading the training id from the arguments, loading that
 * training off the main thread through the interactor, and passing total and user minutes to the
 * view. On phones the refresh runs when the screen is shown. On tablets it runs when arguments
 * arrive, so each device type refreshes through exactly one path.
 */
package com.elberex.results.screens.learn_statistic_time

import com.elberex.core.di.annotations.IsTablet
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearnStatisticTimePresenter @Inject constructor(@IsTablet private val isTablet: Boolean) :
        Presenter<ResultsAndroidRouter, LearnStatisticTimeAndroidView, LearnStatisticTimeInteractor, LearnStatisticDetailsArguments>(), CoroutineScope {

    override fun showed() {
        if(!isTablet) {
            refreshView()
        }
    }

    override fun setArguments(arguments: LearnStatisticDetailsArguments) {
        super.setArguments(arguments)
        if(isTablet) {
            refreshView()
        }
    }

    private fun refreshView() {
        if(arguments == null) {
            return
        }

        val trainingId = arguments!!.trainingId
        // Ids of zero or below skip loading and leave the view unchanged.
        if (trainingId > 0) {
            launch(coroutineContext) {
                val training = withContext(Dispatchers.IO) {
                    interactor.getTraining(trainingId)
                }

                if (training != null) {
                    // Sums userDuration over every material that has statistics, across all
                    // sections; null sections give 0.
                    val userDuration = training.sections
                            ?.flatMap { it.materials }
                            ?.mapNotNull { it.materialStatistic }
                            ?.sumBy { it.userDuration } ?: 0

                    // durations are converted from seconds to minutes for display
                    val duration = training.duration.toInt() / 60
                    // Integer division truncates, so 150 seconds shows as 2 minutes.
                    val userDurationMin = userDuration / 60
                    view.setTotalTime(duration)
                    view.setUserTime(userDurationMin)
                    view.setUpTimeDiagram(duration.toFloat(), userDurationMin.toFloat())
                }
            }
        }
    }

    /**
     * Each read creates a new Job on the main dispatcher, so every launch gets its own parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
}
