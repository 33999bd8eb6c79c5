/*
 * Loads the report list through the interactor and routes item clicks. On phones loading starts
 * when the view is created. On tablets it starts once non-null arguments arrive, and the item
 * whose type id equals arguments.id is then selected, opened and scrolled into view. Clicks need
 * connectivity and dispatch on the item's type id to a router screen plus a matching analytics
 * event.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class MyTeamReportListPresenter @Inject constructor(
    @param:IsTablet val isTablet: Boolean
) : ListPresenter<MyTeamAndroidRouter, MyTeamReportListView, MyTeamReportListInteractor, ReportsArguments>(), OnComponentClickListener {

    /**
     * Keeps the loaded components so the tablet auto-selection can find an item by index.
     */
    private val items = mutableListOf<ComponentData>()

    private val analyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)


    private fun showItems() {
        interactor.getItems(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onStart { view.fadeInProgress() }
                .onSuccess { list, _ ->
                    items.addAll(list)
                    view.setItems(list)
                    // Yields -1 when no component carries a TypeIdComponent matching arguments.id.
                    val itemIndex = items.indexOfFirst {
                        (it.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == arguments.id
                    }
                    if (itemIndex != -1 && isTablet) {
                        view.apply {
                            setSelected(items[itemIndex])
                            // Reuses the click path, so the online check and navigation to the
                            // detail screen also apply to auto-selection.
                            this@MyTeamReportListPresenter.onComponentClick(items[itemIndex])
                            scrollToPosition(itemIndex)
                        }
                    }
                }
                .onError {
                    // On failure the error notice and the empty state are shown together.
                    view.showNetworkError()
                    view.onEmpty()
                }
                .onCompleted { view.fadeOutProgress() }
                .build(),
            arguments.managerId
        )
    }

    /**
     * Type ids: 1 opens activity users, 2 to 6 open a report with the optional module id, 7
     * average passing, 8 team result. Other ids, or a missing TypeIdComponent, do nothing.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // Highlighting happens only on tablets, where list and detail share the screen.
        if (isTablet) view.setSelected(item)
        (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId?.let { it ->
            when (it) {
                1 -> {
                    router.startUsersActivityScreen(it, arguments.managerId)
                    analyticService.sendReportActivityClickEvent()
                }
                2, 3, 4,
                5, 6 -> {
                    router.startReportScreen(it, arguments.managerId, (item.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId)
                    analyticService.sendReportProgressLearningClickEvent()
                }
                7 -> {
                    router.startAveragePassingScreen(it, arguments.managerId)
                    analyticService.sendReportTestAVGClickEvent()
                }
                8 -> {
                    router.startTeamResultScreen(it, arguments.managerId)
                    analyticService.sendReportTestTotalClickEvent()
                }
            }
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // Tablets skip loading here and load from setArguments instead.
        if (!isTablet) {
            showItems()
        }
    }

    override fun setArguments(arguments: ReportsArguments?) {
        super.setArguments(arguments)
        // Null arguments never trigger a load, since showItems reads arguments.
        if (arguments != null && isTablet) {
            showItems()
        }
    }
}
