/*
 * Drives the screen that shows the details of one answered task from history. When arguments
 * arrive, reload fetches the details off the main thread and marks the entry as no longer new,
 * sending an event about it. It then copies each component found in the returned map into the
 * view. The task id from that data is kept for onAgainClick, and a click on a component opens its
 * description as an image or in the browser.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class HistoryTaskDetalizationPresenter @Inject constructor() :
    ListPresenter<TasksRouter, HistoryTaskDetalizationView, HistoryTaskDetalizationInteractor, HistoryTaskDetalizationArguments>(),
    CoroutineScope, OnComponentClickListener {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Stays 0 until a loaded response carries an IdComponent. Until then onAgainClick passes 0 to
     * the router.
     */
    private var taskId = 0
    private val analyticService: TasksAnalyticService =
        BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val appEventBus = BaseApp.getApplication().assembly.getInstance(
        AppEventBus::class.java
    )

    override fun setArguments(arguments: HistoryTaskDetalizationArguments?) {
        super.setArguments(arguments)
        // Loading starts only when non-null arguments are set.
        arguments?.run {
            reload()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // Stays hidden until the finally block in reload shows it again.
        view.hideContent()
        analyticService.sendAnswersDetailsOpenEvent()
    }

    private fun reload() {
        // Runs on the main dispatcher, so the view calls happen there. Only the fetch switches to
        // IO.
        launch(coroutineContext) {
            try {
                view.fadeInProgress()

                val data = withContext(Dispatchers.IO) {
                    interactor.getDetails(arguments.id)
                }

                // Runs before rendering, even when the list is empty. If it throws, the catch
                // below treats it as a failed load.
                clearChangedStatus()

                val items = (data.data[ListComponent::class.java] as? ListComponent)?.items
                // With no ListComponent or an empty list, only the list is cleared. The title,
                // date, status, comment, again button and taskId stay as they were.
                if (items.isNullOrEmpty()) {
                    view.setData(listOf())
                } else {
                    view.setData(items)

                    // The mere presence of an IsAnswersLimitReachedComponent hides the button,
                    // whatever it holds.
                    if (data.data[IsAnswersLimitReachedComponent::class.java] as? IsAnswersLimitReachedComponent == null) {
                        view.showAgainButton()
                    } else {
                        view.hideAgainButton()
                    }

                    (data.data[TitleComponent::class.java] as? TitleComponent)?.run {
                        view.setTitle(title)
                    }

                    (data.data[DescriptionComponent::class.java] as? DescriptionComponent)?.run {
                        description?.let { view.setSendDate(it) }
                    }

                    (data.data[IndicatorComponent::class.java] as? IndicatorComponent)?.run {
                        status?.let { view.setStatus(it) }
                    }

                    (data.data[CommentComponent::class.java] as? CommentComponent)?.run {
                        comment?.let { view.setComment(it) }
                    }

                    (data.data[IdComponent::class.java] as? IdComponent)?.run {
                        taskId = id
                    }
                }
            } catch (error: Throwable) {
                // Any failure, including one in clearChangedStatus, shows the no-connection error
                // whatever its real cause.
                error.printStackTrace()
                view.setData(listOf())
                view.showNoInternetConnectionError()
            } finally {
                // Runs after success and failure alike, so the progress indicator is always
                // cleared.
                view.fadeOutProgress()
                view.showContent()
            }
        }
    }

    private suspend fun clearChangedStatus() {
        val id = arguments.id

        interactor.clearIsNew(id)
        // Listeners receive the module id, not the task id.
        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
    }

    fun onAgainClick() {
        analyticService.sendRunTaskAgainFromHistoryEvent()
        router.startTaskDetailsScreenFromAnswersDetails(taskId)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // An "image" argument opens the description as an image. Any other argument, even null,
        // opens the description in the browser when there is one.
        if (argument == "image") {
            (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.run {
                description?.let { router.startImageScreen(Image(it)) }
            }
        } else {
            (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let { view.openBrowser(it) }
        }
    }
}
