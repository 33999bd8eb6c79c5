/*
 * Presenter for an order details screen that reloads the order by id each time the screen is shown
 * and spreads its description, comment, type id, title and list components onto the view. Module
 * settings are rebuilt from the module configuration in viewCreated and again in onSendUsClick;
 * viewCreated stores the status flag that onRefresh later reads to decide the not-received button.
 * Cancel and not-received actions come in two steps: a click handler checks connectivity and shows
 * a local message, then a request method calls the interactor and, on success, fires an
 * order-removed event.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.services.CodeException
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.screens.GiftStoreModuleSettings
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderDetailsPresenter :
    ListPresenter<GiftStoreRouter, OrderDetailsView, OrderDetailsInteractor, OrderDetailsArgument>(), CoroutineScope {

    private val analyticService: GiftStoreAnalyticService = BaseApp.getApplication().assembly
        .getInstance(GiftStoreAnalyticService::class.java)

    private val appEventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly
            .getInstance(AppEventBus::class.java)
    }

    private val userStorage: UserStorage by lazy {
        BaseApp.getApplication().assembly
            .getInstance(UserStorage::class.java)
    }

    private val emailAppLauncher: EmailAppLauncher by lazy {
        BaseApp.getApplication().assembly
            .getInstance(EmailAppLauncher::class.java)
    }

    /**
     * Set in viewCreated from the module settings; onRefresh shows the not-received button only
     * when this is 1, so null or any other value hides it.
     */
    internal var userCanChangeStatus: Int? = null

    /**
     * One SupervisorJob is the parent of the loads, so destroy cancels them together. The cancel
     * and not-received requests run under their own Job: the undo bar sends the cancel from its
     * dismiss, which comes after destroy when the user leaves the screen.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        super.destroy()
        // Cancelling the SupervisorJob stops a load from onRefresh that is still running, so its
        // later view calls do not happen.
        coroutineContext.cancel()
    }

    override fun viewCreated() {
        super.viewCreated()
        view.hideContent()

        val screenConfig = getModuleConfiguration()
        val jsonParser = BaseApp.getApplication().assembly
            .getInstance(ModuleSettingsParser::class.java)
        // The Gson round trip turns the untyped defaultSettings into GiftStoreModuleSettings; a
        // null result skips the block below, leaving userCanChangeStatus null and the contact
        // button as it was.
        val settings =
                jsonParser.gson.fromJson(
                        jsonParser.gson.toJson(screenConfig.defaultSettings),
                        GiftStoreModuleSettings::class.java
                )

                settings?.let {
                    val canChange = settings.userCanChangeStatus
                    userCanChangeStatus = canChange
                    val email = settings.storeSupportEmail
                    // Both a null and an empty address hide the button, as onSendUsClick would
                    // have no address to send to.
                    if (email.isNullOrEmpty()) {
                        view.hideContactUsButton()
                    } else {
                        view.showContactUsButton()
                    }
                }
    }

    override fun onRefresh() {
        super.onRefresh()

        launch {
            view.fadeInProgress()
            try {
                // Only getOrder runs on the IO dispatcher; execution then resumes on Main, where
                // the view is updated.
                val data = withContext(Dispatchers.IO) {
                    interactor.getOrder(arguments.orderId)
                }
                view.showContent()

                (data.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let {
                    view.setOrderIdAndDate(it.description)
                }

                (data.data[CommentComponent::class.java] as? CommentComponent)?.let {
                    // without a comment component
                    // the comment block is hidden
                    view.showComment(it.comment)
                } ?: view.hideComment()

                (data.data[TypeIdComponent::class.java] as? TypeIdComponent)?.let {
                    view.setStatus(it.typeId)

                    // Example: typeId 2 with userCanChangeStatus 1 shows the button; typeId 2 with
                    // null or 0, or any other typeId, hides it.
                    if (it.typeId == 2) {
                        if (userCanChangeStatus == 1) {
                            view.showNotReceivedButton()
                        } else {
                            view.hideNotReceivedButton()
                        }
                    } else {
                        view.hideNotReceivedButton()
                    }

                }

                (data.data[TitleComponent::class.java] as? TitleComponent)?.let {
                    view.setCountForPrice(it.title)
                }

                (data.data[ListComponent::class.java] as? ListComponent)?.let {
                    view.setItems(it.items)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so a cancel from destroy is not shown as an error;
                // fadeOutProgress is then skipped as well.
                if (e is CancellationException) throw e
                e.printStackTrace()
                view.showError(e)
            }
            // This runs after both success and a caught failure, so the progress indicator is
            // faded out once the load ends, unless destroy cancelled it.
            view.fadeOutProgress()
        }
    }

    override fun showed() {
        // Every show triggers a full reload, so the screen reflects changes made elsewhere.
        onRefresh()
    }

    fun onCancelOrderClick() {
        // Offline, only the network error is shown; online, the snackbar and status 3 change the
        // view locally, and no server call is made here.
        if (!interactor.isOnline()) {
            view.showNetworkErrorMessage()
        } else {
            view.showOrderCanceledSnackBar()
            view.setStatus(3)
        }
    }

    /**
     * byAction true only resets the shown status to 0 with no request. Otherwise a non-null error
     * in the response becomes a CodeException carrying its code, which skips the event and is
     * passed to showError.
     */
    fun requestCancelOrder(byAction: Boolean) {
        if (!byAction) {
            launch(Job()) {
                try {
                    interactor.cancelOrder(arguments.orderId).error?.let { throw CodeException(it.code) }
                    // The event is fired only after the server accepts the cancel.
                    appEventBus.fireEventOnUiThread(CoreEvents.IsRemoveOrder())
                } catch (e: Throwable) {
                    e.printStackTrace()
                    view.showError(e)
                }
            }
        } else view.setStatus(0)
    }

    fun onNotReceivedClick() {
        if (!interactor.isOnline()) {
            view.showNetworkErrorMessage()
        } else {
            view.showNotReceivedMessage()
            analyticService.setStatusNotReceived()
        }
    }

    fun requestNotReceived() {
        // The fresh Job keeps this request outside the SupervisorJob, so destroy does not cancel
        // it.
        launch(Job()) {
            try {
                interactor.setNotReceived(arguments.orderId).error?.let { throw CodeException(it.code) }
                appEventBus.fireEventOnUiThread(CoreEvents.IsRemoveOrder())
                // The reload goes through onRefresh, which launches on the presenter's own scope,
                // so once destroy has run that reload does not run.
                onRefresh()
            } catch (e: Throwable) {
                e.printStackTrace()
                view.showError(e)
            }
        }
    }

    fun onSendUsClick(message: String) {
        val screenConfig = getModuleConfiguration()
        val jsonParser = BaseApp.getApplication().assembly
            .getInstance(ModuleSettingsParser::class.java)
        // Settings are parsed again here rather than taken from viewCreated; if settings or its
        // email is null, null is passed to mailTo.
        val settings = jsonParser.gson
                .fromJson(jsonParser.gson.toJson(screenConfig.defaultSettings), GiftStoreModuleSettings::class.java)
        val toEmail = settings?.storeSupportEmail
        // The body is the message, a space, then the current user's login; for example, "Hello"
        // with login "u1" gives "Hello u1".
        val defaultMessage = "$message ${userStorage.getUser().login}"
        emailAppLauncher.mailTo(toEmail)
                .start(defaultMessage, false)
    }

}
