/*
 * Drives the orders screen. When shown, it listens for app events and loads page 1; when hidden,
 * it stops listening and cancels the current load. Each load runs through the interactor on the io
 * scheduler and is delivered on the main thread, where page 1 replaces the list, later pages are
 * appended and an empty page routes to the empty-orders screen. The support email read from module
 * settings decides whether the support button is shown and where onSendUsClick sends mail.
 */
package com.elberex.gift_store.screens.orders

import com.elberex.core.getModuleConfiguration
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.pagination.PaginationMetaInfo
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersDto
import com.elberex.gift_store.screens.GiftStoreModuleSettings
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class OrdersPresenter @Inject constructor(
        @MainThread private val mainThread: Scheduler,
        private val emailAppLauncher: EmailAppLauncher,
        private val userStorage: UserStorage,
        private val appEventBus: AppEventBus)
    : ListPresenter<GiftStoreRouter, OrdersView, OrdersInteractor, ScreenArguments>(),
        AppEventListener {

    private var storeSupportEmail: String? = null

    private var syncDisposable: Disposable? = null
    /**
     * The same instance is passed to the view's scroll listener in viewCreated, and onRequestItems
     * updates its maxPage from each response.
     */
    private val paginationMeta = PaginationMetaInfo()

    override fun viewCreated() {
        super.viewCreated()
        view.setPaginationMeta(paginationMeta)
        val moduleConfiguration = getModuleConfiguration()
        val parser = BaseApp.getApplication()
                .assembly
                .getInstance(ModuleSettingsParser::class.java)
        // The default settings are serialized to JSON and parsed back as GiftStoreModuleSettings,
        // which turns the generic configuration into the typed class; a null result leaves
        // storeSupportEmail null.
        val settings = parser.gson
                .fromJson(parser.gson.toJson(moduleConfiguration.defaultSettings), GiftStoreModuleSettings::class.java)
        storeSupportEmail = settings?.storeSupportEmail
    }

    override fun showed() {
        appEventBus.addListener(this)
        onRefresh()
    }

    override fun hided() {
        appEventBus.removeListener(this)
        syncDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        onRequestItems()
    }

    override fun onEvent(event: AppEvent) {
        // Removing an order reloads from page 1, so the list and the page count are taken again
        // from the server.
        if (event is CoreEvents.IsRemoveOrder) {
            onRefresh()
        }
    }

    private fun showError() {
        view.showNetworkErrorMessage()
        view.hideSupportFab()
    }

    fun onOrderDetails(actualData: OrdersDto) {
        // Connectivity is checked before navigating; when offline, the details screen is not
        // opened and the error message shows instead.
        if (interactor.isOnline()) {
            router.startOrderDetailsScreen(actualData.id)
        } else {
            showError()
        }
    }

    fun onSendUsClick() {
        emailAppLauncher.mailTo(storeSupportEmail).start(
                "${view.context.string(R.string.giftstore_order_question_email_subject_text)} ${userStorage.getUser().login}",
                false)
    }

    fun onRequestItems(page: Int = 1) {
        syncDisposable = interactor.getOrders(page, paginationMeta.limit)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe {
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe(BiConsumer { it, throwable ->
                    when {
                        // The BiConsumer gets either a response or a throwable. Any error,
                        // including the offline NetworkErrorException, shows the message and hides
                        // the support button.
                        throwable != null -> {
                            showError()
                        }
                        it != null -> {
                            paginationMeta.maxPage = it.meta.pageCount
                            when {
                                // An empty page routes to the empty-orders screen and leaves the
                                // list untouched.
                                it.orders.isEmpty() -> router.startOrdersEmptyScreen()
                                else -> {
                                    // Page 1 or below replaces the list together with its meta
                                    // header; higher pages only append orders.
                                    if (page <= 1) view.setItems(it) else view.addItems(it)
                                    if (StringUtils.isEmpty(storeSupportEmail)) view.hideSupportFab() else view.showSupportFab()
                                }
                            }
                        }
                    }
                })
    }
}
