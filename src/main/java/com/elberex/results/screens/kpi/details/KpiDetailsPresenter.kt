/*
 * Drives the paged KPI transaction list. It loads pages of transactions for the KPI id from the
 * interactor on an IO thread and sorts each page newest first. It then merges each page into one
 * list where a date row comes before each day's transactions and carries that day's summed points.
 * Paging state (current page, page count, loading flag) and day-grouping state (last day seen,
 * running day total) live in fields that persist between pages, and only a clearing load resets
 * them. The first load starts from setArguments on tablets and from showed on phones, later pages
 * start from onBind reaching the last row, and back navigation disposes pending requests.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.getFormattedString
import com.elberex.core.trimTrailingZero
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.kpi.perPageCount
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.kpi.details.adapter.KpiActionItem
import com.elberex.results.screens.kpi.details.adapter.KpiDateItem
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsItem
import com.elberex.results.screens.kpi.details.adapter.KpiHeaderItem
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class KpiDetailsPresenter @Inject constructor(
    val timeHandler: ElberexTimeHandler,
    @IsTablet val isTablet: Boolean,
    val eventBus: AppEventBus,
    val analyticsService: ResultsAnalyticsService,
    moduleSettingsParser: ModuleSettingsParser,
    configurationManager: ConfigurationManager
) : ListPresenter<ResultsAndroidRouter, KpiDetailsView, KpiDetailsInteractor, KpiDetailsArguments>() {

    /**
     * Holds every transaction request so onBackPressed can cancel them together.
     */
    private val composite = CompositeDisposable()

    /**
     * Next page to request, counted from 1; it advances only after a page with transactions
     * arrives.
     */
    private var currentPage = 1

    /**
     * Total pages reported by the last response; onBind stops requesting once currentPage exceeds
     * it.
     */
    private var pagesCount = 0
    /**
     * Keeps onBind from starting a second request while one is in flight.
     */
    private var isLoading = false
    /**
     * Day of the most recent date row; it is compared to transaction times after both are
     * multiplied by 1000.
     */
    private var lastDayTime: Long = 0

    private var transactionsItemsCount = 0
    private var lastDatePosition = 1
    private var transactionsList: MutableList<KpiDetailsItem> = mutableListOf()

    /**
     * Running points total of the current day, kept across pages so that a day split between two
     * pages sums into one date row.
     */
    private var pointsPerDay = 0f

    // Default settings of the "kpi" support module, converted to KpiSettings through Gson
    private val kpiSettings: KpiSettings? by lazy {
        // Resolved on first use through the application assembly; the Gson round trip turns the
        // untyped defaults into KpiSettings, and the result is null when the module or its
        // defaults are absent.
        val kpiModuleConfiguration = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).getSupportModuleConfiguration("kpi")
        kpiModuleConfiguration?.defaultSettings?.let {
            val moduleSettingsParser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            return@let moduleSettingsParser.gson.fromJson(moduleSettingsParser.gson.toJson(it), KpiSettings::class.java)
        }
    }

    fun onKpiActionItemClick(data: KpiActionItem) {
        analyticsService.sendKpiDetailsOpenEvent()
        with(StringBuilder()) {
            val units = data.unit
            // A one-character unit is joined to the number (12%), while a longer unit gets a space
            // (12 pts).
            if (units.length == 1) {
                append("${(data.points).getFormattedString().trimTrailingZero()}${data.unit}\n")
            } else {
                append("${(data.points).getFormattedString().trimTrailingZero()} ${data.unit}\n")
            }
            data.description?.let {
                if (it.isNotEmpty()) {
                    append(it)
                    append("\n")
                }
            }
            // Null settings count as false, so dates are shown only when explicitly enabled.
            if (kpiSettings?.showKpiDates == true) {
                val dateHead = "${timeHandler.getDateWithYY(data.update)}, "
                append("$dateHead${timeHandler.getTime(view.context, data.update)}")
            }
            view.showKpiDetailAlert(data.title, this.toString())
        }
    }

    override fun onRefresh() {
        getKpiActionsPage(true)
    }

    override fun setArguments(arguments: KpiDetailsArguments?) {
        super.setArguments(arguments)
        // Tablets load as soon as arguments arrive and phones wait for showed, so each form factor
        // makes one initial load.
        if (isTablet) {
            getKpiActionsPage(true)
        }
    }

    override fun showed() {
        super.showed()
        if (!isTablet) {
            getKpiActionsPage(true)
        }
    }

    /**
     * With clear, all paging and grouping state is reset so the response rebuilds the list from
     * page 1; without it, the response is appended to the existing list.
     */
    fun getKpiActionsPage(clear: Boolean = false) {
        if (clear) {
            currentPage = 1
            lastDayTime = 0
            lastDatePosition = 1
            transactionsItemsCount = 0
            pointsPerDay = 0f
            transactionsList.clear()
        }
        if (interactor.isOnline()) {
            composite.add(
                    interactor.getTransactions(arguments?.kpiId, currentPage)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { view.fadeInProgress() }
                            .doFinally { view.fadeOutProgress() }
                            .subscribe { data, e ->
                                if (e != null) {
                                    // Errors are shown only on phones; tablets keep the current
                                    // list as it is.
                                    if (!isTablet) {
                                        view.showConnectionError()
                                    }
                                } else {
                                    data?.let {
                                        val itemsList = mutableListOf<KpiDetailsItem>()
                                        // Sorting newest first is what lets the grouping below
                                        // start a new date row whenever the day changes.
                                        val sorted = it.success.transactions.sortedByDescending { it.date }
                                        sorted.forEach { transaction ->
                                            itemsList.add(KpiActionItem(transaction.kpiName, transaction.date, transaction.comment, transaction.amount, transaction.unit, kpiSettings))
                                        }
                                        if (it.success.transactions.isNotEmpty()) {
                                            // Only the first page opens the list with a date row
                                            // for its newest transaction; on phones the balance
                                            // header goes before it when showBalanceTitle is
                                            // enabled.
                                            if (currentPage == 1) {
                                                lastDayTime = (itemsList[0] as KpiActionItem).update
                                                transactionsList.add(0, KpiDateItem(lastDayTime, 0f))
                                                if (!isTablet) {
                                                    if (kpiSettings?.showBalanceTitle == true) {
                                                        transactionsList.add(0, KpiHeaderItem(it.success.info.infoString))
                                                    }
                                                }
                                            }
                                            // Later pages resume at the last date row already in
                                            // the list, so a continuing day keeps adding to that
                                            // row's total.
                                            var lastTopDatePosition = transactionsList.indexOfLast { item ->
                                                item.type == KpiDetailsItem.date
                                            }
                                            itemsList.forEachIndexed { position, item ->
                                                if (item is KpiActionItem) {
                                                    // Example: a page with 5 and 3 on one day and 2 on
                                                    // the next yields date(8), 5, 3, date(2), 2. The
                                                    // earlier date row gets its total when the day
                                                    // changes, and the last row gets its total after the
                                                    // loop.
                                                    if (timeHandler.isSameDay(lastDayTime * 1000L, item.update * 1000L)) {
                                                        pointsPerDay += item.points
                                                    } else {
                                                        (transactionsList[lastTopDatePosition] as KpiDateItem).points = pointsPerDay
                                                        transactionsList.add(KpiDateItem(item.update, 0f))
                                                        lastTopDatePosition = transactionsList.size - 1
                                                        pointsPerDay = item.points
                                                        lastDayTime = item.update
                                                        lastDatePosition = transactionsItemsCount + position
                                                    }
                                                    transactionsList.add(item)
                                                }
                                            }

                                            (transactionsList[lastTopDatePosition] as KpiDateItem).points = pointsPerDay
                                            isLoading = itemsList.size <= perPageCount
                                            pagesCount = it.success.meta.pagesCount
                                            // currentPage advances only here, so a failed or empty
                                            // page leaves it unchanged and the same page is
                                            // requested again.
                                            currentPage++
                                            view.setData(transactionsList)
                                        } else {
                                            // A page without transactions hands the view an empty
                                            // list.
                                            view.setData(mutableListOf())
                                        }
                                    }
                                }
                                // Runs for both success and error, which lets onBind request
                                // again.
                                isLoading = false
                            }
            )
        } else {
            isLoading = false
            // Offline with clear, the list that was just emptied is shown.
            if (clear) {
                view.setData(transactionsList)
            }
            if (!isTablet) {
                view.showConnectionError()
            }

        }
    }

    fun onBind(position: Int, size: Int) {
        // Reaching the last row requests the next page unless a request is running or all reported
        // pages are loaded.
        if (!isLoading && position == size - 1) {
            val loadEnable = currentPage <= pagesCount
            if (loadEnable) {
                isLoading = true
                getKpiActionsPage(false)
            }
        }
    }

    fun onBackPressed() {
        // After dispose, the CompositeDisposable disposes at once any request added later, so no
        // load runs after leaving the screen.
        if (!composite.isDisposed) {
            composite.dispose()
        }
    }
}
