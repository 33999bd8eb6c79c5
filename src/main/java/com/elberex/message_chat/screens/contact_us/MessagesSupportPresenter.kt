/*
 * Drives the support contact screen. On view creation it shows or hides each contact channel
 * according to the support section of the current configuration. Each time the screen is shown, it
 * refreshes the unread chat badge and the last contact date. It listens for Intercom unread count
 * changes from viewCreated until destroy. Its click handlers log an analytics event, most of them
 * report a negative event to the rate-app service, and then they open the channel through the
 * router or the Telegram and Intercom helpers.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

class MessagesSupportPresenter : Presenter<MessagesChatAndroidRouter, MessagesSupportView, MessagesSupportInteractor, ScreenArguments>(),
        IntercomActionsProvider.NewCountListener {

    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val telegramAppLauncher = BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.java)
    private val intercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.java)
    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    override fun showed() {
        super.showed()

        updateUnreadedMessagesBadge()

        // A stored date of 0 means there has been no contact yet, so the label is hidden.
        // Otherwise it shows the last-date text, a space, and a relative date from the time
        // handler.
        if (interactor.lastContactDate == 0L) {
            view.hideLastDate()
            return
        }

        val lastLabel = stringProvider.lastDateText
        view.showLastDate(lastLabel + " " + timeHandler.getRelativeDateWithoutDay(view.context, interactor.lastContactDate))
    }

    /**
     * Any positive count shows the icon (3 shows it, 0 hides it); the Intercom listener callback
     * also calls this.
     */
    private fun updateUnreadedMessagesBadge() {

        if (intercomActionsProvider.getUnreadedMessagesCount() > 0) {
            view.showUnreadedMessagesIcon()
        } else {
            view.hideUnreadedMessagesIcon()
        }
    }

    override fun viewCreated() {

        super.viewCreated()

        val phone = configurationManager.configuration.support?.phone

        if (phone.isNullOrEmpty()) {
            view.hidePhoneNumber()
        } else {
            view.showPhoneNumber(phone)
        }

        if (StringUtils.isEmpty(configurationManager.configuration.support?.mail)) view.hideEmail()
        else view.showEmail()

        // The contact heading is hidden only when mail and phone are both empty and the chat is
        // unavailable, that is, when the Intercom key or app id is empty.
        if (configurationManager.configuration.support?.mail.isNullOrEmpty()
                && configurationManager.configuration.support?.phone.isNullOrEmpty() && (configurationManager.configuration.support?.intercomKey.isNullOrEmpty() || configurationManager.configuration.support?.intercomAppId.isNullOrEmpty())
        ) {
            view.hideContactUsLabel()
        }

        if (StringUtils.isEmpty(configurationManager.configuration.support?.faq)) view.hideFaq()
        else view.showFaq()

        // The chat needs both the Intercom key and the app id; if either is empty, the chat is
        // hidden.
        if (configurationManager.configuration.support?.intercomKey.isNullOrEmpty() || configurationManager.configuration.support?.intercomAppId.isNullOrEmpty()) view.hideSupportChat()
        else view.showSupportChat()

        if (StringUtils.isEmpty(configurationManager.configuration.support?.telegram)) view.hideTelegram()
        else view.showTelegram()

        // The additional block is hidden only when Telegram and FAQ are both empty; otherwise its
        // visibility is left unchanged.
        if (configurationManager.configuration.support?.telegram.isNullOrEmpty() &&
            configurationManager.configuration.support?.faq.isNullOrEmpty()
        ) view.hideAdditional()

        // Registered only after the view is configured, and removed in destroy so that count
        // callbacks stop once the screen is gone.
        intercomActionsProvider.registerNewCountListener(this)
    }

    override fun destroy() {
        super.destroy()
        intercomActionsProvider.unregisterNewCountListener(this)
    }

    fun onEmailClick() {
        analyticService.sendContactSupportByMailEvent()
        rateAppService.onNegativeEvent()
        router.startContactUsWriteScreen()
    }

    /**
     * Unlike the email, call, Telegram and chat handlers, opening the FAQ does not report a
     * negative event to the rate-app service.
     */
    fun onFaqClick() {
        analyticService.sendClickFaqEvent()
        router.openLink(configurationManager.configuration.support?.faq)
    }

    fun onCallClick() {
        analyticService.sendHotLineCallEvent()
        rateAppService.onNegativeEvent()
        router.makeCall(configurationManager.configuration.support?.phone)
    }

    fun onTelegramClick(subject: String) {
        analyticService.sendTelegramOpenedEvent()
        rateAppService.onNegativeEvent()
        telegramAppLauncher.start(subject, true)
    }

    /**
     * Fires the module's IsNewChanged event on the UI thread before the chat opens.
     */
    fun onSupportChatClick() {
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
        analyticService.sendSupportChatOpenEvent()
        rateAppService.onNegativeEvent()
        intercomActionsProvider.startIntercomChat()
    }

    /**
     * Recomputes the badge from the provider; the passed count itself is not used.
     */
    override fun onIntercomNewCountChanged(count: Int) {
        updateUnreadedMessagesBadge()
    }
}
