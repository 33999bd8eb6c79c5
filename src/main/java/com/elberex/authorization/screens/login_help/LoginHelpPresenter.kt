package com.elberex.authorization.screens.login_help

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

/**
 * Presenter for [LoginHelpScreen]. Show login help.
 *
 * @see [LoginHelpInteractor]
 * @see [LoginHelpView]
 */
class LoginHelpPresenter : ListPresenter<AuthRouter, LoginHelpView, LoginHelpInteractor, ScreenArguments>(), OnComponentClickListener, IntercomActionsProvider.NewCountListener {

    private val configurationManager = BaseApp.getApplication()
            .assembly.getInstance(ConfigurationManager::class.java)
    private val emailAppLauncher = BaseApp.getApplication()
            .assembly.getInstance(EmailAppLauncher::class.java)
    private val telegramAppLauncher = BaseApp.getApplication()
            .assembly.getInstance(TelegramAppLauncher::class.java)
    private val intercomActionsProvider = BaseApp.getApplication()
            .assembly.getInstance(IntercomActionsProvider::class.java)
    private val analyticService = BaseApp.getApplication()
            .assembly.getInstance(SupportAnalyticService::class.java)
    private val rateAppService = BaseApp.getApplication()
            .assembly.getInstance(RateAppService::class.java)

    private var items: List<ComponentData>? = null

    override fun viewCreated() {
        super.viewCreated()
        items = interactor.getData()
        // Count of unread messages
        items?.find {
            (it.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type == "chat"
        }?.apply {
            // The count badge is added only when unread messages exist; zero leaves the chat row
            // without one.
            if (intercomActionsProvider.getUnreadedMessagesCount() > 0)
                +CountComponent(intercomActionsProvider.getUnreadedMessagesCount().toLong())
        }
        // The list is built once here and kept in items, so later count updates change the same
        // objects the view holds.
        items?.let { view.setData(it) }
    }

    override fun showed() {
        // Returns early when the view was never created or the screen has no chat row, so no
        // listener is registered without a row to update.
        val itemsLocal = items ?: return
        itemsLocal.find {
            (it.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type == "chat"
        } ?: return
        intercomActionsProvider.registerNewCountListener(this)
    }

    override fun onIntercomNewCountChanged(count: Int) {
        val itemsLocal = items ?: return
        val chatItem = itemsLocal.find {
            (it.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type == "chat"
        } ?: return
        // The update is dropped when the item has no AdapterPositionComponent, because there is no
        // row index to refresh.
        val adapterPosition = chatItem.data.get(AdapterPositionComponent::class.java) as?
                AdapterPositionComponent ?: return
        val adapterPositionLocal = adapterPosition.position
        // The old badge is removed first, so a count falling to zero clears it instead of leaving
        // a stale number.
        chatItem.minusAssign(CountComponent::class.java)
        if (intercomActionsProvider.getUnreadedMessagesCount() > 0)
            with(chatItem) { +CountComponent(intercomActionsProvider.getUnreadedMessagesCount().toLong()) }
        refreshItem(adapterPositionLocal)
    }

    override fun hided() {
        // Pairs with the registration in showed; this runs even if nothing was registered.
        intercomActionsProvider.unregisterNewCountListener(this)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val type = item.data.get(TypeStringComponent::class.java) as? TypeStringComponent

        when (type?.type) {
            "chat" -> {
                analyticService.sendSupportChatOpenEvent()
                // Chat, phone, mail and Telegram report a negative event to the rate-app service;
                // FAQ and password restore do not.
                rateAppService.onNegativeEvent()
                intercomActionsProvider.startIntercomChat()
            }
            "faq" -> {
                analyticService.sendClickFaqEvent()
                router.openLink(configurationManager.configuration.support?.faq)
            }
            "phone" -> {
                analyticService.sendHotLineCallEvent()
                rateAppService.onNegativeEvent()
                router.makeCall(configurationManager.configuration.support?.phone)
            }
            "email" -> {
                analyticService.sendContactSupportByMailEvent()
                rateAppService.onNegativeEvent()
                // A missing address is passed as an empty string because the launcher takes a
                // non-null value.
                val email = configurationManager.configuration.support?.mail ?: ""
                emailAppLauncher.start(email, true)
            }
            "password" -> router.startRestoreScreen()
            "telegram" -> {
                analyticService.sendTelegramOpenedEvent()
                rateAppService.onNegativeEvent()
                // A missing name is passed as an empty string, the same way as the mail address.
                val name = configurationManager.configuration.support?.telegram ?: ""
                telegramAppLauncher.start(name, true)
            }
        }
    }
}
