/*
 * Reloads the task into the screen: it shows progress, stops early with a toast when offline, and
 * otherwise fetches the task by the argument id on the IO dispatcher. It then pushes the task's
 * title, answer-limit state and field list to the view. It stores the task and its title on the
 * presenter for later steps such as the start-time flow. Any failure except cancellation is
 * reported through the view, and afterwards the base reload runs.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TaskProcessPresenterReloadDataClosure(private val presenter: TaskProcessPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            presenter.view.fadeInProgress()
            // When offline, nothing is fetched, and presenter.component and presenter.title keep
            // their previous values.
            if (!presenter.interactor.isOnline()) {
                presenter.view.showNoNetworkToast()
                presenter.view.onDataNotLoaded()
            } else {
                // Only the fetch runs on the IO dispatcher; the view calls after it resume on the
                // caller's context.
                val task = withContext(Dispatchers.IO) {
                    presenter.interactor.getTaskById(presenter.arguments.id)
                }
                task?.data?.let { data ->
                    (data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
                        presenter.view.setTitle(it)
                    }
                    (data[IsAnswersLimitReachedComponent::class.java] as? IsAnswersLimitReachedComponent)?.let {
                        presenter.tasksAnalyticService.sendTasksExpiredLimitOpenEvent()
                        val dateEnd = (data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                        presenter.view.run {
                            showWarnImage()
                            hideToolbar()
                            setTitleText(presenter.stringProvider.getHaveToWaitTitle())
                            // Without a TypeStringComponent an empty string is passed to
                            // getRelativeDate.
                            setSubTitileText(presenter.stringProvider.getRelativeDate(dateEnd
                                    ?: ""))
                            hideRetryBtn()
                        }
                        presenter.view.showFrameTaskComplete()
                    }
                    (data[ListComponent::class.java] as? ListComponent)?.items?.let {
                        presenter.view.setFields(it)
                    }
                }
                presenter.component = task
                // The title is read back from the stored component, so it becomes null when the
                // fetch returned null or the task has no TitleComponent.
                presenter.title = (presenter.component?.data?.get(TitleComponent::class.java)
                        as? TitleComponent)?.title
            }
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so it is not reported as a network error; the finally block
            // still runs, but superReloadData below is skipped.
            if (throwable is CancellationException) throw throwable
            presenter.view.showNoNetworkToast()
            throwable.printStackTrace()
            presenter.view.onDataNotLoaded()
        } finally {
            presenter.view.showContent()
            presenter.view.fadeOutProgress()
        }
        // Runs the base class implementation of reloadData
        presenter.superReloadData()
    }
}
