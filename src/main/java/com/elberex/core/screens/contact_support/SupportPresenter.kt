/*
 * Drives the contact-support bottom sheet from the support section of the app configuration. When
 * the view is created, it shows or hides each contact row depending on whether its configuration
 * value is null or empty. It also hides the section labels once none of their rows remain. Each
 * time the screen is shown, it re-initialises the Intercom provider and toggles the
 * unread-messages badge. Click handlers called by SupportView send an analytics event first and
 * then hand off to the router, a launcher or the chat provider.
 */
package com.elberex.core.screens.contact_support

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class SupportPresenter @Inject constructor(@IsTablet val isTablet: Boolean) : Presenter<BaseRouter, SupportView, SupportInteractor, ScreenArguments>() {

    /**
     * These collaborators are resolved from the application's assembly when the presenter is
     * constructed, not through the injected constructor, so the assembly must already be able to
     * supply them by then.
     */
    val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    val emailAppLauncher = BaseApp.getApplication().assembly.getInstance(EmailAppLauncher::class.java)
    val telegramAppLauncher = BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.java)
    val intercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    val analyticService = BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.java)

    override fun showed() {
        super.showed()
        // Init runs on every show, before the unread count is read, so the badge reflects the
        // provider as set up with the current configuration.
        intercomActionsProvider.init(configurationManager.configuration)
        // A count of zero or less hides the badge; for example, 3 unread messages shows it.
        if (intercomActionsProvider.getUnreadedMessagesCount() > 0) {
            view.showUnreadedMessagesIcon()
        } else view.hideUnreadedMessagesIcon()
    }

    override fun viewCreated() {
        super.viewCreated()
        // isNullOrEmpty is true both when the support section is missing and when the phone is
        // null or empty, so the else branch only runs with a non-empty phone.
        if (configurationManager.configuration.support?.phone.isNullOrEmpty()) {
            view.hidePhoneNumber()
        } else {
            configurationManager.configuration.support?.phone?.let {
                view.showPhoneNumber(
                    it
                )
            }
        }
        if (configurationManager.configuration.support?.mail.isNullOrEmpty()) {
            view.hideEmail()
        } else configurationManager.configuration.support?.mail?.let { view.showEmail(it) }

        if (configurationManager.configuration.support?.faq.isNullOrEmpty()) {
            view.hideFaq()
        } else view.showFaq()

        // The chat row needs both an Intercom key and an app id. If either is null or empty the
        // row is hidden; for example, a key that is set with an empty app id still hides it.
        if (configurationManager.configuration.support?.intercomKey.isNullOrEmpty()){
            view.hideSupportChat()
        }else if (configurationManager.configuration.support?.intercomAppId.isNullOrEmpty()){
            view.hideSupportChat()
        }
        else view.showSupportChat()

        if (configurationManager.configuration.support?.telegram.isNullOrEmpty()) {
            view.hideTelegram()
        } else view.showTelegram()

        // The contact-us label is hidden only when mail and phone are both missing and at least
        // one Intercom value is also missing. That is exactly when the phone, mail and chat rows
        // are all hidden above. Nothing here shows it again.
        if (configurationManager.configuration.support?.mail.isNullOrEmpty() &&
                configurationManager.configuration.support?.phone.isNullOrEmpty()
        ) {
            if (configurationManager.configuration.support?.intercomKey.isNullOrEmpty()){
                view.hideContactUsLabel()
            }else if (configurationManager.configuration.support?.intercomAppId.isNullOrEmpty()){
                view.hideContactUsLabel()
            }

        }

        // The additional label is hidden only when both the Telegram and FAQ rows were hidden
        // above. If either is present, it stays visible.
        if (configurationManager.configuration.support?.telegram.isNullOrEmpty() && configurationManager.configuration.support?.faq.isNullOrEmpty()) {
            view.hideAdditional()
        }
    }

    /**
     * The subject is the localized text supplied by SupportView. The analytics event is sent
     * before the email app is launched.
     */
    fun onEmailClick(subject: String) {
        analyticService.sendContactSupportByMailEvent()
        emailAppLauncher.start(subject, true)
    }

    fun onFaqClick() {
        analyticService.sendClickFaqEvent()
        // The FAQ value is read again at click time rather than cached from viewCreated.
        router.openLink(configurationManager.configuration.support?.faq)
    }

    fun onCallClick() {
        analyticService.sendHotLineCallEvent()
        // The phone number is read again at click time, so the router receives whatever the
        // configuration holds now.
        router.makeCall(configurationManager.configuration.support?.phone)
    }

    fun onTelegramClick(subject: String) {
        analyticService.sendTelegramOpenedEvent()
        telegramAppLauncher.start(subject, true)
    }

    fun onSupportChatClick(){
        analyticService.sendSupportChatOpenEvent()
        // Reached only from the chat row, which is visible only when both the Intercom key and app
        // id were non-empty at view creation.
        intercomActionsProvider.startIntercomChat()
    }
}
