/*
 * Shows a paged history of answers, loading each page off the main thread and pushing results to
 * HistoryTasksView. A page-1 result is compared with cacheItems, so an unchanged first page only
 * stops the refresh spinner instead of resetting the list. Opening the screen or refreshing fires
 * IsNewChanged and then calls view.resetPage, which restarts the view's scroll pagination; that
 * pagination holds this presenter as its page listener. A tapped item loses its
 * HasStatusChangedComponent before its details screen opens.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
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

class HistoryTasksPresenter @Inject constructor() :
        ListPresenter<TasksRouter, HistoryTasksView, HistoryTasksInteractor, HistoryTasksArguments>(),
        OnComponentClickListener,
        CoroutineScope,
        OnRequestPageListener {

    private var lastSelected: Int = 0
    private val tasksAnalyticService: TasksAnalyticService
    private val appEventBus: AppEventBus
    /**
     * Holds the items of the last page 1 shown; it is empty once any later page has been appended.
     */
    var cacheItems = mutableListOf<ComponentData>()

    /**
     * Both services come from the application assembly rather than through the injected
     * constructor.
     */
    init {
        BaseApp.getApplication().assembly.run {
            tasksAnalyticService = getInstance(TasksAnalyticService::class.java)
            appEventBus = getInstance(AppEventBus::class.java)
        }
    }

    override fun showed() {
        super.showed()
        appEventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration()?.id))
        view.resetPage()
        tasksAnalyticService.sendHistoryAnswersOpenEvent()
    }


    /**
     * Each read yields Dispatchers.Main plus a new Job, so work runs on the main thread unless
     * switched.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Offline taps only show the network error. Online, the status-changed marker is removed and
     * its row redrawn when the item knows its adapter position; the details screen then opens with
     * the item's id, or 0 if it has no IdComponent.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (interactor.isOnline()) {
            (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                item -= HasStatusChangedComponent
                refreshItem(it.position)
            }
            router.startAnswerDetailsScreen((item.data[IdComponent::class.java] as? IdComponent)?.id
                    ?: 0)
        } else {
            view.showNetworkError()
        }
    }

    override fun onRefresh() {
        appEventBus.fireEvent(CoreEvents.IsNewChanged(getModuleConfiguration()!!.id))
        view.resetPage()
        super.onRefresh()
    }

    /**
     * The interactor returns a pair: items first, with pagination data second.
     */
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        if (interactor.isOnline()) {
            launch(coroutineContext) {
                try {
                    val list = withContext(Dispatchers.IO) {
                        interactor.getAnswersByPage(page)
                    }
                    if (page == 1) {
                        // If page 1 matches the cache, the list stays as it is and only the swipe
                        // indicator is hidden.
                        if (!HistoryTasksComparator.equalsLists(cacheItems, list.first)) {
                            view.setData(interactor.mapList(list.first))
                            cacheItems.clear()
                            cacheItems.addAll(list.first)
                        } else {
                            view.hideSwipe()
                        }
                    } else {
                        view.addAll(interactor.mapList(list.first).toMutableList())
                        // Once later pages are shown, the next page 1 must replace them.
                        cacheItems.clear()
                    }
                    if (list.first.isNotEmpty()) {
                        view.onNotEmpty()
                    } else {
                        view.onEmpty()
                    }
                    // Reports the last page when page equals pagesCount: with 3 pages, page 3
                    // passes true and page 2 passes false.
                    onLoadCallback.onLoadPageFinished(page == list.second.pagination.pagesCount)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // A failed first page clears the list and shows the empty state; a failed
                    // later page keeps the rows already loaded.
                    if (page == 1) {
                        view.setData(listOf())
                        view.onEmpty()
                    }
                    onLoadCallback.onLoadPageError()
                }
            }
        } else {
            view.showNetworkError()
            view.setData(listOf())
            view.onEmpty()
        }
    }


}
