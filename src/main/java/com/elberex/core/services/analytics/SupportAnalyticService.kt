package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp

class SupportAnalyticService {
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Позвонить в горячую линию
     */
    fun sendHotLineCallEvent() {
        // Sends the event for calling the hot line.
        tracker.sendAction(CALL_HOT_LINE)
    }

    /**
     * Написать письмо в техподдержку
     */
    fun sendContactSupportByMailEvent() {
        tracker.sendAction(CONTACT_SUPPORT_BY_MAIL)
    }

    /**
     * Открыть чат в поддержке
     */
    fun sendSupportChatOpenEvent() {
        // The chat event name starts with "intercom_" instead of "support_". Reports filter on
        // this exact value.
        tracker.sendAction(SUPPORT_CHAT_OPEN)
    }

    /**
     * Открыть раздел faq
     */
    fun sendClickFaqEvent() {
        tracker.sendAction(FAQ)
    }

    /**
     * Открыть телеграм
     */
    fun sendTelegramOpenedEvent() {
        tracker.sendAction(TELEGRAM)
    }

    /**
     * These constants are the exact event names that get sent. Keep them unchanged so existing
     * analytics continue without a break.
     */
    companion object SupportAnalyticConstants {
        /**
         * Позвонить в горячую линию
         */
        const val CALL_HOT_LINE = "support_hot_line_btn"

        /**
         * Написать письмо в техподдержку
         */
        const val CONTACT_SUPPORT_BY_MAIL = "support_email_btn"

        /**
         * Открыть чат в поддержке
         */
        const val SUPPORT_CHAT_OPEN = "intercom_open_btn"

        /**
         * Открыть раздел faq
         */
        const val FAQ = "support_faq_btn"

        /**
         * Открыть телеграм
         */
        const val TELEGRAM = "support_telegram_btn"
    }
}
