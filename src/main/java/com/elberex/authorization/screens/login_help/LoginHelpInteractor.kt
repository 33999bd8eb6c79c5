package com.elberex.authorization.screens.login_help

import com.elberex.authorization.R
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Interactor for [LoginHelpScreen]. Provide data to screen.
 *
 * @see [LoginHelpPresenter]
 */
class LoginHelpInteractor : Interactor() {

    private val stringProvider: AuthorizationStringProvider = BaseApp.getApplication().assembly
            .getInstance(AuthorizationStringProvider::class.java)
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().assembly
            .getInstance(ConfigurationManager::class.java)

    /**
     * Builds the rows in display order: header, restore button, support title, then phone, chat,
     * mail, FAQ and Telegram, each only when its value is set. The header is always present, so
     * the list is never empty.
     */
    fun getData(): List<ComponentData> {
        val hasLogin =
                configurationManager.configuration.authTypes.any { it.type == "login" }
        val support = configurationManager.configuration.support
        val supportPhone = support?.phone
        val supportEmail = support?.mail
        val supportFaq = support?.faq
        val supportTelegram = support?.telegram
        // Chat is offered only when both the key and the app id are non-empty; a null support
        // block yields false rather than a null check.
        val hasIntercom = support?.intercomKey?.isNotEmpty() == true
                && support?.intercomAppId?.isNotEmpty() == true
        val list = ArrayList<ComponentData>()
        // Header (type id 1)
        list.add(ComponentData {
            +TypeIdComponent(1)
            +TitleComponent(stringProvider.getLoginHelpTitle())
            +DescriptionComponent(stringProvider.getLoginHelpText())
        })
        // Restore pass button (type id 7 is a square button)
        if (hasLogin)
            // Shown only when a "login" auth type exists; its "password" tag is what the presenter
            // matches to open the restore screen.
            list.add(ComponentData {
                +TypeIdComponent(7)
                +ImageErrorComponent(R.drawable.ic_restore_pass_square)
                +ClickableComponent()
                +TypeStringComponent("password")
                +TitleComponent(stringProvider.getRestorePassButtonText())
            })
        // Support title (type id 6)
        if (hasLogin
                && !(supportEmail.isNullOrEmpty() &&
                supportFaq.isNullOrEmpty() &&
                supportPhone.isNullOrEmpty() &&
                supportTelegram.isNullOrEmpty())) {
            // The title needs both a login auth type and at least one of mail, FAQ, phone or
            // Telegram set, so without login the contact rows appear with no title.
            list.add(ComponentData {
                +TypeIdComponent(6)
                +TitleComponent(stringProvider.getSupportTitleText())
            })
        }
        // Phone button
        if (supportPhone.isNullOrEmpty().not())
            // This row adds no ClickableComponent, unlike chat and mail, yet the presenter still
            // handles a "phone" click.
            list.add(ComponentData {
                +TypeIdComponent(7)
                +TypeStringComponent("phone")
                +ImageErrorComponent(R.drawable.ic_phone_square)
                +TitleComponent(supportPhone!!)
            })
        // Chat button
        if (hasIntercom) {
            list.add(ComponentData {
                +TypeIdComponent(7)
                +TypeStringComponent("chat")
                +ClickableComponent()
                +ImageErrorComponent(R.drawable.ic_support_chat_square)
                +TitleComponent(stringProvider.getChatWithSupportText())
            })
        }
        // Mail button
        if (supportEmail.isNullOrEmpty().not())
            list.add(ComponentData {
                +TypeIdComponent(7)
                +TypeStringComponent("email")
                +ImageErrorComponent(R.drawable.ic_email_square)
                +ClickableComponent()
                +TitleComponent(stringProvider.getEmailToSupportText())
            })
        // FAQ button
        if (supportFaq.isNullOrEmpty().not())
            // Like the phone row, this has no ClickableComponent though the presenter routes "faq"
            // clicks.
            list.add(ComponentData {
                +TypeIdComponent(7)
                +TypeStringComponent("faq")
                +ImageErrorComponent(R.drawable.ic_info_square)
                +TitleComponent(stringProvider.getFaqText())
            })
        // Telegram
        if (supportTelegram.isNullOrEmpty().not())
            list.add(ComponentData {
                +TypeIdComponent(7)
                +TypeStringComponent("telegram")
                +ImageErrorComponent(R.drawable.ic_telegram_square)
                +TitleComponent(stringProvider.getTelegramText())
            })
        return list
    }
}
