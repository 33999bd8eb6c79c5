/*
 * Drives the paged task list: it loads pages through the interactor on a background dispatcher,
 * pushes them to the view, and opens task details on click. Paging is reset when the screen is
 * created, shown again or refreshed. Showing and refreshing also fire an IsNewChanged event for
 * this module. A copy of the last bound page-1 result is kept, so a reload that returns the same
 * items only hides the swipe indicator instead of rebinding the list. Loading and clicking both
 * check connectivity first and show a network error when offline.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TasksPresenter @Inject constructor() : ListPresenter<TasksRouter, TasksView, TasksInteractor, TasksArguments>(), OnComponentClickListener, CoroutineScope, OnRequestPageListener {
    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private var lastSelected = 0

    /**
     * Items from the last page-1 load bound to the view. It is cleared whenever a later page is
     * appended, so the next page-1 result is always rebound.
     */
    private var cacheItems = mutableListOf<ComponentData>()

    // A new Job is created on every access
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        tasksAnalyticService.sendTasksOpenEvent()
        view.resetPage()
    }

    override fun showed() {
        super.showed()
        appEventBus.fireEvent(CoreEvents.IsNewChanged(this.getModuleConfiguration().id))
        view.resetPage()
    }

    /**
     * Clears the new mark and refreshes the row only when the item carries an adapter position. An
     * item without an id opens details with id 0.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (interactor.isOnline()) {
            item.get(AdapterPositionComponent::class.java)?.let {
                item -= IsNewComponent
                refreshItem(it.position)
            }

            router.startTaskDetailsScreen(item.get(IdComponent::class.java)?.id ?: 0)
        } else {
            view.showNetworkError()
        }
    }

    override fun onRefresh() {
        appEventBus.fireEvent(CoreEvents.IsNewChanged(this.getModuleConfiguration().id))
        view.resetPage()
        super.onRefresh()
    }

    /**
     * When offline, the list is emptied and the network error shown without calling the load
     * callback.
     */
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        if (interactor.isOnline()) {
            // Runs on Main with a fresh Job, so the view calls after withContext happen on the
            // main thread.
            launch(coroutineContext) {
                try {
                    val result = withContext(Dispatchers.IO) {
                            interactor.getTasksByPage(page)
                     }

                    if (page == 1) {
                        // A pull-to-refresh that returns the same tasks with the same flags only
                        // hides the swipe. Any change in id, title, description, flags or limit
                        // type rebinds the list and refreshes the cache.
                        if (TasksComparator.equalsLists(this@TasksPresenter.cacheItems, result.first)) {
                            view.hideSwipe()
                        } else {
                            view.setData(result.first)
                            cacheItems.clear()
                            cacheItems.addAll(result.first)
                        }
                    } else {
                        view.addAll(result.first)
                        // Once later pages are shown, the next page 1 must replace them.
                        cacheItems.clear()
                    }

                    // Emptiness is judged on this page alone, so an empty later page also makes
                    // the view call onEmpty.
                    if (result.first.isNotEmpty()) {
                        view.onNotEmpty()
                    } else {
                        view.onEmpty()
                    }
                    // The last page is reached when the requested page equals pagesCount; for
                    // example, page 3 of 3 reports true.
                    onLoadCallback.onLoadPageFinished(page == result.second.pagination.pagesCount)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // Only a failed first page clears the list. A failed later page keeps the
                    // items already shown and just reports the error.
                    if (page == 1) {
                        view.setData(emptyList())
                        view.onEmpty()
                    }
                    onLoadCallback.onLoadPageError()
                }
            }
        } else {
            view.showNetworkError()
            view.setData(emptyList())
            view.onEmpty()
        }
    }
}
