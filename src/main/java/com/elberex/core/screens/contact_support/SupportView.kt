/*
 * Renders the contact-support bottom sheet. bindView looks up each row and wires its click to the
 * matching SupportPresenter handler, and the presenter changes what is visible only through the
 * show and hide methods. Hidden rows use GONE, so they take no space in the layout. The lateinit
 * fields are set only in bindView, so every show or hide call must come after it. The contact-us
 * label is instead looked up lazily from root on first use.
 */
package com.elberex.core.screens.contact_support

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView

import javax.inject.Inject

class SupportView @Inject constructor(@IsTablet val isTablet: Boolean) : BottomSheetView<SupportPresenter>() {

    private lateinit var phoneField: View
    private lateinit var phoneText: TextView
    private lateinit var supportChatField: View
    private lateinit var supportMailField: View
    private lateinit var supportMail: TextView
    private lateinit var faqField: View
    private lateinit var additionalLabel: View
    private lateinit var unreadedMessagesIndicator: View
    private lateinit var telegramField: View
    /**
     * This label is looked up from root on the first hideContactUsLabel call rather than in
     * bindView, so root must exist by then.
     */
    private val contactUsLabel by lazy { root.findViewById<TextView>(R.id.contact_us_label) }

    override fun bindView(view: View) {
        phoneField = view.findViewById(R.id.phone_field)
        phoneText = view.findViewById(R.id.phone_text)
        supportChatField = view.findViewById(R.id.support_chat_field)
        supportMailField = view.findViewById(R.id.support_mail_field)
        supportMail = view.findViewById(R.id.support_mail_text)
        faqField = view.findViewById(R.id.faq_field)
        additionalLabel = view.findViewById(R.id.additional_label)
        unreadedMessagesIndicator = view.findViewById(R.id.unreaded_messages_indicator)
        telegramField = view.findViewById(R.id.telegram_field)

        phoneField.setOnClickListener { presenter.onCallClick() }
        supportChatField.setOnClickListener{ presenter.onSupportChatClick() }
        // The email subject is read from resources at click time, so it follows the current
        // locale, and the presenter forwards it to the email launcher.
        supportMailField.setOnClickListener {
            presenter.onEmailClick(
                root.resources.getString(
                    R.string.common_support_email_text
                )
            )
        }

        faqField.setOnClickListener { presenter.onFaqClick() }

        // The Telegram subject is also resolved at click time and is passed through the presenter
        // to the Telegram launcher.
        telegramField.setOnClickListener {
            presenter.onTelegramClick(
                root.resources.getString(
                    R.string.common_support_telegram_text
                )
            )
        }
    }

    /**
     * Supplies the sheet's title text to the BottomSheetView base class.
     */
    override fun getTitleBottomSheet(): String = context.getString(R.string.common_contact_us_text)

    override fun getLayoutId(): Int = R.layout.screen_support

    fun hidePhoneNumber() {
        phoneField.visibility = View.GONE
    }

    /**
     * The text is set before the row is made visible, so the row does not appear with old text.
     */
    fun showPhoneNumber(phone: String) {
        phoneText.text = phone
        phoneField.visibility = View.VISIBLE
    }

    fun hideEmail() {
        supportMailField.visibility = View.GONE
    }

    /**
     * Same order as the phone row: the address text first, then visibility.
     */
    fun showEmail(email: String) {
        supportMail.text = email
        supportMailField.visibility = View.VISIBLE
    }

    fun hideFaq() {
        faqField.visibility = View.GONE
    }

    fun showFaq() {
        faqField.visibility = View.VISIBLE
    }

    fun hideTelegram() {
        telegramField.visibility = View.GONE
    }

    fun showTelegram() {
        telegramField.visibility = View.VISIBLE
    }

    fun showSupportChat(){
        supportChatField.visibility = View.VISIBLE
    }

    fun hideSupportChat(){
        supportChatField.visibility = View.GONE
    }

    /**
     * Called on every show by the presenter, depending on the Intercom unread count.
     */
    fun showUnreadedMessagesIcon(){
        unreadedMessagesIndicator.visibility = View.VISIBLE
    }

    fun hideUnreadedMessagesIcon(){
        unreadedMessagesIndicator.visibility = View.GONE
    }

    /**
     * There is no matching show method, so once hidden the additional label stays gone for the
     * life of this view.
     */
    fun hideAdditional() {
        additionalLabel.visibility = View.GONE
    }

    /**
     * Accessing contactUsLabel here triggers its lazy findViewById the first time.
     */
    fun hideContactUsLabel() {
        contactUsLabel.visibility = View.GONE
    }

    override fun isTransparent(): Boolean = true
}
