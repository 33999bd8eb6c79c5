/*
 * Fills the learn statistic details view from the training whose id arrives in the screen
 * arguments, and routes clicks to the training or certificate screens. On phones showed starts the
 * refresh, and on tablets setArguments starts it. refreshView reads the training through the
 * interactor and hands its name, certificate, dates, image and tries to the view. The private date
 * helpers choose between showing a date and showing the empty hint.
 */
package com.elberex.results.screens.learn_statistic_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.types.base.presenter.Presenter
import java.util.Locale
import javax.inject.Inject

class LearnStatisticDetailsPresenter @Inject constructor(
    private val analytics: ResultsAnalyticsService,
    @IsTablet private val isTablet: Boolean,
    private val provider: ModuleAvailabilityProvider) : Presenter<ResultsAndroidRouter,
        LearnStatisticDetailsAndroidView,
        LearnStatisticDetailsInteractor,
        LearnStatisticDetailsArguments>() {

    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Phones refresh each time the screen is shown; tablets skip this step and refresh in
     * setArguments instead.
     */
    override fun showed() {
        if (!isTablet) {
            refreshView()
        }
    }

    override fun setArguments(args: LearnStatisticDetailsArguments?) {
        // The super call must come first so that refreshView reads the new arguments.
        super.setArguments(args)
        if (isTablet) {
            refreshView()
        }
    }

    fun onGoToTrainingClick() {
        analytics.sendCourseOpenEvent()
        // If no "trainings" module configuration exists, the click only sends the analytics event.
        configurationManager.getSupportModuleConfiguration("trainings")?.let {
            router.startTrainingScreen(
                it.id,
                arguments.trainingId)
        }
    }

    private fun refreshView() {
        // Nothing is filled unless the id is positive and the training has a statistic; without a
        // final test the tries are cleared.
        arguments?.trainingId?.let { id ->
            if (id > 0)
                interactor.getTraining(id)?.let { training ->
                    training.trainingStatistic?.let { trainingStatistic ->
                        training.finalTest.let { test ->
                            test?.finalTestStatistic.let { statistic ->
                                view.setTrainingName(String.format(Locale.getDefault(), "%s", training.name))
                                val certificate = trainingStatistic.certificate
                                // The certificate is shown only when one exists and the
                                // "certificates" module is available; otherwise an earlier
                                // training's certificate is hidden.
                                if (certificate != null && provider.isModuleAvailable("certificates")) {
                                    view.setCertificate(certificate)
                                } else {
                                    view.hideCertificate()
                                }
                                val lastReport = trainingStatistic.timestamp
                                val startTime = trainingStatistic.startTime
                                setStartDate(startTime, view)
                                setReportDate(startTime, lastReport, view)
                                view.setImage(training.image)
                                // With a final test, currentTurn 2 and turnsCount 3 show "2/3",
                                // and a missing statistic shows "0/3".
                                if (test != null) view.setTries(statistic?.currentTurn ?: 0, test.turnsCount) else view.clearTries()
                                }
                            }
                        }
                    }
                }
            }


    private fun setStartDate(startTime: Long, view: LearnStatisticDetailsAndroidView) {
        if (startTime > 0)
            view.setStartDate(startTime)
        else
            view.setEmptyStartDate()
    }

    private fun setReportDate(startTime: Long, lastReport: Long, view: LearnStatisticDetailsAndroidView) {
        // A report date is shown only when a start time also exists, so a positive lastReport with
        // startTime 0 still shows the empty hint.
        if (startTime > 0 && lastReport > 0)
            view.setReportDate(lastReport)
        else
            view.setEmptyReportDate()
    }

    fun onClickCertificate(certificate: Certificate) {
        // The tablet flag is passed through to the router unchanged.
        router.startCertificateScreen(certificate, isTablet)
    }
}
