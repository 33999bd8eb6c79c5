/*
 * Loads the KPI category list, turns it into list items and drives both the view and, on tablets,
 * a side listener. Every time the screen is shown, onRefresh fetches categories from the
 * interactor on the IO scheduler and handles the result on the main thread. It builds one header
 * followed by elements sorted by order, all styled with settings read lazily from the kpi module
 * configuration. Phones show the end date in a footer and open a details screen on click. Tablets
 * hide the footer, highlight selectedId in the list and push the id and end date to
 * updateListener, while a failed fetch shows a single empty header and a connection error.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.kpi.category.tablet.KpiTabletUpdateListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class KpiCategoriesPresenter @Inject constructor(
        @IsTablet
        val isTablet: Boolean,
        val eventBus: AppEventBus,
        moduleSettingsParser: ModuleSettingsParser,
        val analyticsService: ResultsAnalyticsService,
        val configurationManager: ConfigurationManager
) : ListPresenter<ResultsAndroidRouter, KpiCategoriesView, KpiCategoriesInteractor, ScreenArguments>() {

    /**
     * The module's default settings are serialized to JSON and parsed back as KpiSettings with the
     * same Gson, converting whatever type they hold; the result is null when the kpi module has no
     * configuration, and it is computed once on first use.
     */
    private val kpiSettings: KpiSettings? by lazy {
        BaseApp
                .getApplication()
                .getAssembly()
                .getInstance(ConfigurationManager::class.java)
                .getSupportModuleConfiguration("kpi")
                ?.defaultSettings
                ?.let {
                    val parser = BaseApp.getApplication()
                            .getAssembly()
                            .getInstance(ModuleSettingsParser::class.java)
                    return@let parser.gson.fromJson(parser.gson.toJson(it), KpiSettings::class.java)
                }
    }

    var selectedId: Int? = null
    var updateListener: KpiTabletUpdateListener? = null

    override fun viewCreated() {
        super.viewCreated()
        analyticsService.sendKpiOpenEvent()
    }


    /**
     * Returns true only on tablets, so phones never highlight a row; a null id matches while
     * nothing is selected.
     */
    fun isSelected(id: Int?): Boolean {
        return id == selectedId && isTablet
    }

    /**
     * Both the new and the previous id are redrawn so the old row loses its highlight and the new
     * one gains it; moving from 3 to 5 redraws row 5, then row 3.
     */
    private fun setSelected(id: Int?) {
        val old = selectedId
        selectedId = id
        view.updateSelected(selectedId)
        view.updateSelected(old)
    }

    /**
     * The data is reloaded each time the screen is shown, not only when it is created.
     */
    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        // A new list is made for each refresh and filled only on success, so results never pile up
        // across refreshes.
        val data: MutableList<KpiCategoryItem> = ArrayList()
        addDisposable(interactor.getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { t: Disposable? -> view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe(BiConsumer { response: BaseElberexBean<KpiList, Any?>?, throwable: Throwable? ->
                    if (throwable != null) {
                        showEmptyResponse()
                    } else {
                        // A response without success data leaves the current list and footer
                        // unchanged.
                        val kpi: KpiList? = response?.success
                        if (kpi != null) {
                            data.add(KpiCategoryItem.header(kpi, kpiSettings))
                            data.addAll(kpi.kpi.sortedBy { it.order }.map { KpiCategoryItem.element(it, kpiSettings) })
                            view.setData(data)
                            if (!isTablet) {
                                view.showUpdateTime(kpi.endDate)
                            } else {
                                view.hideUpdateTime()
                                // Sends the current selection again so the tablet detail pane
                                // stays on the same KPI after a reload.
                                updateListener?.updateKpiId(selectedId)
                                updateListener?.updateTimeMills(kpi.endDate)
                            }
                        }
                    }
                })
        )
    }

    private fun showEmptyResponse() {
        view.setData(arrayListOf(KpiCategoryItem.emptyHeader(kpiSettings)))
        view.showConnectionError()
        if (!isTablet) {
            // Zero makes the view show its no-updates text instead of a time.
            view.showUpdateTime(0L)
        } else {
            view.hideUpdateTime()
            updateListener?.updateTimeMills(0L)
            updateListener?.updateKpiId(selectedId)
        }
    }

    /**
     * A null id sends the general click event and any other id the specific one; tablets then
     * select the item and notify the listener, while phones open the details screen with the same
     * id, null included.
     */
    fun onKpiCategoryClick(categoryId: Int?) {
        if (categoryId == null) {
            analyticsService.sendKpiClickEvent()
        } else {
            analyticsService.sendKpiSpecificClickEvent()
        }
        if (isTablet) {
            setSelected(categoryId)
            updateListener?.updateKpiId(categoryId)
        } else {
            router.startKpiDetailsScreen(categoryId)
        }
    }
}
