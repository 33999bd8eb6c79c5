/*
 * Runs the user-data loading step of the splash flow through the presenter's members. It shows the
 * logo and progress, then updates modules and loads data on the IO dispatcher, turning each
 * progress callback into a percentage shown on the main dispatcher. On success it marks sync as
 * done in the state and asks the presenter to process the current step. Errors are sorted by kind:
 * some are ignored, some open the main screen, and the rest go to the sync error handler. The
 * loading performance event is stopped once the try/catch finishes.
 */
package com.elberex.authorization.screens.splash

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Загрузка данных пользователя
 */
internal class SplashPresenterLoadDataClosure(
    private val presenter: SplashPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            tracker.startLoadingPerformanceEvent()
            try {
                view.fadeInLogoAndShowProgress()
                view.showCircleProgress()
                // withContext waits for the children launched inside it, so all queued progress
                // updates are done before syncDone runs.
                withContext(Dispatchers.IO) {
                    interactor.updateModules()
                    interactor.loadData { status, total ->
                        // progress is reported on the main thread
                        launch(Dispatchers.Main) {
                            // Float division keeps the fraction, so status 3 of total 4 gives 0.75
                            // * 100 = 75.
                            view.setLoadProgress((status.toFloat() / total.toFloat() * 100.0f).toInt())
                        }
                    }
                }
                // Setting the flag first lets the state's next-step logic move past LOAD_DATA.
                state.syncDone()
                processCurrentStep()
            } catch (error: Throwable) {
                // The first check that matches wins, so an error matching more than one check is
                // handled by the earlier branch.
                when {
                    isAccessCodeException(error) -> { /* do nothing */ }
                    isNeedUpdateApplication(error) -> { /* do nothing */ }
                    isSyncCodeException(error) -> startMainScreen()
                    isTokenException(error) -> startMainScreen()
                    else -> processSyncError(error)
                }
            }
            tracker.stopLoadingPerformanceEvent()
        }
    }
}
