/*
 * Shows the support-contacts screen and lets the presenter decide which contact options appear.
 * Each show or hide method changes the visibility of one element and nothing else. Taps on the
 * contact rows go straight to the matching presenter method. The view keeps no state of its own
 * beyond the cached view references.
 */
package com.elberex.message_chat.screens.contact_us

import android.view.View
import android.widget.TextView

import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView

class MessagesSupportView : AndroidView<MessagesSupportPresenter>() {

    /**
     * Each field finds its view under root on first use and keeps that reference afterwards, so
     * none of them may be read before root has been inflated.
     */
    private val phoneText by lazy { root.findViewById<TextView>(R.id.phone_text) }
    private val phoneField by lazy { root.findViewById<View>(R.id.phone_field) }
    private val supportChatField by lazy { root.findViewById<View>(R.id.support_chat_field) }
    private val supportMailField by lazy { root.findViewById<View>(R.id.support_mail_field) }
    private val faqField by lazy { root.findViewById<View>(R.id.faq_field) }
    private val telegramField by lazy { root.findViewById<View>(R.id.telegram_field) }
    private val unreadedMessagesIndicator by lazy { root.findViewById<View>(R.id.unreaded_messages_indicator) }
    private val additionalLabel by lazy { root.findViewById<View>(R.id.additional_label) }
    private val lastDate by lazy { root.findViewById<TextView>(R.id.last_date) }
    private val contactUsLabel by lazy { root.findViewById<TextView>(R.id.contact_us_label) }

    /**
     * Attaching the listeners is the first use of the five clickable fields, so they are looked up
     * here at bind time.
     */
    override fun bindView(view: View) {
        phoneField.setOnClickListener { presenter.onCallClick() }
        supportChatField.setOnClickListener { presenter.onSupportChatClick() }
        supportMailField.setOnClickListener { presenter.onEmailClick() }
        faqField.setOnClickListener { presenter.onFaqClick() }
        telegramField.setOnClickListener {
            // The Telegram handle comes from a core string resource and is read at click time, so
            // the presenter receives the text for the current resources.
            presenter.onTelegramClick(root.resources.getString(com.elberex.core.R.string.common_support_telegram_text))
        }
    }

    override fun getTitle(): String = context.getString(com.elberex.core.R.string.common_contact_us_text)

    override fun getLayoutId(): Int = R.layout.support_contacts_layout

    /**
     * GONE takes the row out of the layout rather than leaving a blank gap, so the rows below it
     * move up.
     */
    fun hidePhoneNumber() {
        phoneField.visibility = View.GONE
    }

    /**
     * The number is set before the row becomes visible, so a previous number is never shown.
     */
    fun showPhoneNumber(phone: String) {
        phoneText.text = phone
        phoneField.visibility = View.VISIBLE
    }

    fun hideEmail() {
        supportMailField.visibility = View.GONE
    }

    fun showEmail() {
        supportMailField.visibility = View.VISIBLE
    }

    fun hideLastDate() {
        lastDate.visibility = View.GONE
    }

    /**
     * The text is set before the label becomes visible, so an old date is never shown.
     */
    fun showLastDate(text: String) {
        lastDate.text = text
        lastDate.visibility = View.VISIBLE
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

    fun showSupportChat() {
        supportChatField.visibility = View.VISIBLE
    }

    fun hideSupportChat() {
        supportChatField.visibility = View.GONE
    }

    fun showUnreadedMessagesIcon() {
        unreadedMessagesIndicator.visibility = View.VISIBLE
    }

    fun hideUnreadedMessagesIcon() {
        unreadedMessagesIndicator.visibility = View.GONE
    }

    /**
     * No method in this class makes the additional label or the contact-us label visible again, so
     * once hidden they stay hidden for this view instance.
     */
    fun hideAdditional() {
        additionalLabel.visibility = View.GONE
    }

    fun hideContactUsLabel() {
        contactUsLabel.visibility = View.GONE
    }
}
