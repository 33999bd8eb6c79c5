/*
 * Drives the sheet that tells the user a material cannot be opened or downloaded in the current
 * app version. Once the view exists it shows progress, asks the interactor whether an update
 * exists (only when online), and picks one of four view states from arguments.fromMaterial and the
 * result. The view's buttons call back into onUpdateClick, onDownloadClick or back. The update
 * path stores a formatted position string and then fires a restart event.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class MaterialNotAvailablePresenter @Inject constructor(
    val stringProvider: LearningProgramStringProvider
) : Presenter<LearningProgramsRouter, MaterialNotAvailableView, MaterialNotAvailableInteractor, MaterialNotAvailableArguments>(),
    CoroutineScope {

    /**
     * Both services are fetched from the application assembly when the presenter is constructed,
     * not injected.
     */
    private val eventBus: AppEventBus =
        BaseApp.getApplication().getAssembly().getInstance(AppEventBus::class.java)

    private val restartStore: RestartImportantDataStorage =
        BaseApp.getApplication().getAssembly()
            .getInstance(RestartImportantDataStorage::class.java)

    /**
     * One SupervisorJob is the parent of every launch, so destroy cancels an update check still
     * running.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    fun onUpdateClick() {
        val router = moduleConfiguration.id
        val routerPrefix = arguments.id

        val formatter = LearningProgramFormatter()
        val formatterArguments = LearningProgramFormatterArguments(
            router,
            routerPrefix
        )

        // The module id and the screen argument id go into the formatter, and the resulting string
        // is stored before RestartNeeded is fired on the UI thread.
        restartStore.saveCurrentPositionBeforeUpdate(formatter.format(formatterArguments))
        eventBus.fireEventOnUiThread(CoreEvents.RestartNeeded())
    }

    fun onDownloadClick() {
        // Any result reports the choice to download only what is available; the sheet then
        // closes.
        arguments.downloadMaterialsCallback.onResult(Unit)
        back()
    }

    override fun viewCreated() {
        super.viewCreated()
        // The update check starts only after the view exists, because every branch of it writes to
        // the view.
        checkUpdate()
    }

    private fun checkUpdate() {
        view.fadeInProgress()

        // When offline, the network call is skipped and the plain not-available state is shown,
        // whatever fromMaterial is.
        if (interactor.isOnline()) {
            launch {
                try {
                    val bean = interactor.checkUpdate()
                    if (arguments.fromMaterial) {
                        // A null success means no update; any non-null value counts as an update
                        // being available.
                        if (bean.success == null) {
                            view.initUpdateNotAvailableFields()
                        } else {
                            view.initUpdateAvailableFields()
                        }
                    } else {
                        if (bean.success == null) {
                            view.initUpdateNotAvailableOnDownloadMaterialsFields()
                        } else {
                            view.initUpdateAvailableOnDownloadMaterialsFields()
                        }
                    }
                    view.fadeOutProgress()
                } catch (e: Exception) {
                    // Any failure falls back to the state used for an opened material, even when
                    // the sheet came from downloading, and progress is still hidden.
                    view.initUpdateNotAvailableFields()
                    view.fadeOutProgress()
                }
            }
        } else {
            view.initUpdateNotAvailableFields()
            view.fadeOutProgress()
        }
    }
}
