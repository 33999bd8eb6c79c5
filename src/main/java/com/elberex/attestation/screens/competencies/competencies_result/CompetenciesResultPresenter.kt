/*
 * Loads one competency test result off the main thread and fills the view from it, using global
 * settings merged with the result's own settings to choose which sections, texts and buttons
 * appear. While the screen is shown, the presenter listens to full sync: the send-statistic
 * control is hidden when a sync finishes or is not needed, and shown when it fails or errors.
 * Click handlers open detail screens, start a retake or toggle the favorite flag. They all use
 * arguments.id. The favorite and menu handlers also need the loaded result, which is kept in test.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.common.competency.CompetencyResult
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetencyFilter
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompetenciesResultPresenter @Inject constructor(
    @TestStrictMode private val strictMode: Boolean,
    private val analyticService: AttestationAnalyticService
) :
    Presenter<AttestationAndroidRouter, CompetenciesResultView, CompetenciesResultInteractor, CompetenciesArguments>(),
    FullSyncListener,
    CoroutineScope {

    /**
     * These services are resolved from the application assembly once, when the presenter is built,
     * not injected through the constructor.
     */
    private val application = BaseApp.getApplication()
    private val settingsProvider = application.assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val fullSyncService = application.assembly.getInstance(FullSyncService::class.java)

    /**
     * Set only after getCompetency returns; it stays null if loading threw, and then
     * onFavoriteClick and onMenuOptionsUpdate do nothing.
     */
    private var test: CompetencyResult? = null

    /**
     * Each read builds Main plus a new Job, so every launch in this class gets its own job rather
     * than sharing one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()


    override fun onSyncFinished() {
        view.hideSendStatistic()
    }

    override fun onSyncNotNeeded() {
        view.hideSendStatistic()
    }

    override fun onSyncFailed() {
        view.showSendStatistic()
    }

    override fun onSyncError() {
        view.showSendStatistic()
    }

    override fun viewCreated() {
        super.viewCreated()
        // The interactor call runs on IO and the view updates resume on Main. Any Throwable is
        // printed and swallowed, and fadeOutProgress sits outside the try, so progress is hidden
        // whether or not loading succeeded.
        launch(coroutineContext) {
            view.fadeInProgress()

            try {
                withContext(Dispatchers.IO) {
                    interactor.getCompetency(arguments.id)
                }.also {
                    test = it
                    onCompetencyLoaded(it)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            view.fadeOutProgress()
        }
    }

    override fun showed() {
        super.showed()
        // Registering here and removing in hided means sync callbacks reach the view only while it
        // is visible.
        fullSyncService.addListener(this)
    }

    override fun hided() {
        super.hided()
        fullSyncService.removeListener(this)
    }

    private fun onCompetencyLoaded(item: CompetencyResult) {
        view.showContent()
        view.setTitle(item.title)

        // With zero attempts left, the retake button is hidden and a no-attempts notice is shown
        // instead of a count.
        if (item.attempts == 0) {
            view.hideAgain()
            view.showNoAttempts()
        } else {
            view.showAgain()
            view.setAttempts(item.attempts)
        }

        // The result's own settings are combined with the provider's global settings, and only the
        // combined values drive the checks below.
        val settings = settingsProvider
            .settings
            .merge(item.settings)

        with(view) {
            setBestCompetencies(item.best)
            setWorstCompetencies(item.worst)

            if (settings.isAllowSeeDetails)
                showDetails()
            else
                hideDetails()

            // result value 1 means the result is shown as a percentage
            if (settings.resultValue == 1) {
                setPercentResult(item.percent)
                showSeeAll()
            } else {
                // Any resultValue other than 1, such as 0 or 2, hides see-all and the passed text
                // and never calls setPercentResult.
                hideSeeAll()
                hidePassedText()
            }
        }

        if (settings.isShowResultText)
            // A null testPassed shows an empty description rather than hiding it.
            view.showDescriptionText(settings.testPassed ?: "")
        else
            view.hideDescriptionText()

        view.setUserInfo(item.userId, item.time)

        if(item.isFavorite){
            view.setIsFavoriteActive()
        } else{
            view.setIsFavoriteInactive()
        }
    }

    fun onSeeAllCompetenciesClick() =
        router.startCompetencyResultDetailsScreen(arguments.id)

    fun onRefreshStatisticClick() =
        fullSyncService.sync()

    fun onDetailAnswersClick() {
        router.startCompetencyAnswersGridScreen(arguments.id)
        analyticService.sendCompetencyTestDetailsOpenEvent()
    }

    fun onSeeBestCompetenciesClick() =
        router.startCompetencyResultDetailsScreen(arguments.id, CompetencyFilter.Best)

    fun onSeeWorstCompetenciesClick() =
        router.startCompetencyResultDetailsScreen(arguments.id, CompetencyFilter.Worst)

    fun onAgainClick() {
        // The online check comes first. When online, strictMode sends the user to the alert screen
        // before the process, otherwise straight to the process.
        if (!interactor.isOnline())
            view.showNoNetworkToast()
        else {
            if (strictMode)
                router.startCompetencyProcessAlertScreen(arguments.id)
            else
                router.startCompetencyProcessScreen(arguments.id)
        }
    }

    fun onBackPressed() =
        router.goBackToHome()

    fun onFavoriteClick() {
        // The flag and view change at once, then setFavorite runs on IO. For example, false
        // becomes true, shows the added message and sends favorite = true with the result's title.
        test?.let {
            it.isFavorite = !it.isFavorite

            if(it.isFavorite){
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
            } else{
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }

            launch (coroutineContext){
                withContext(Dispatchers.IO){
                    interactor.setFavorite(
                        id = arguments.id,
                        name = it.title,
                        favorite = it.isFavorite
                    )
                }
            }
        }
    }

    fun onMenuOptionsUpdate(){
        // Only the active state is reapplied when the menu is refreshed; an inactive favorite
        // leaves the menu icon as it is.
        test?.let {
            if(it.isFavorite){
                view.setIsFavoriteActive()
            }
        }
    }
}
