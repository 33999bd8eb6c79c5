package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class RatingAnalyticService {
    /**
     * The tracker is resolved once when this singleton is built, so AnalyticManager must already
     * be available in the application assembly.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Открыть модуль "Рейтинг"
     */
    fun sendRatingModuleOpenEvent() {
        // This is sent when the module is opened. It has a "_open" suffix, while the other rating
        // events end in "_btn".
        tracker.sendAction(OPEN_RATING)
    }

    /**
     * Открыть экран "Об условиях рейтинга"
     */
    fun sendRatingConditionsOpenEvent() {
        tracker.sendAction(RATING_CONDITIONS)
    }

    /**
     * Открыть экран "Личные результаты"
     */
    fun sendPersonalDetailsOpenEvent() {
        tracker.sendAction(OPEN_PERSONAL_DETAILS)
    }

    /**
     * Открыть экран "Результаты коллег
     */
    fun sendColleagueDetailsOpenEvent() {
        // The event name keeps the spelling "collegue". Dashboards match on this exact string.
        tracker.sendAction(OPEN_COLLEAGUE_DETAILS)
    }

    /**
     * Клик по кнопке "Перейти к материалу"
     */
    fun sendMaterialClickEvent() {
        tracker.sendAction(GOTO_MATERIAL)
    }

    /**
     * Клик по кнопке "Посмотреть подробнее по значку
     */
    fun sendBadgeDetailsClickEvent() {
        // The constant docs call this "Посмотреть подробнее", and the method doc ties it to badge
        // details.
        tracker.sendAction(BADGE_DETAILS)
    }

    /**
     * These string values are the event names recorded by the analytics backend. Editing one
     * splits its history into a new event.
     */
    companion object DiscoverAnalytic {

        /**
         * Открыть модуль "Рейтинг"
         */
        const val OPEN_RATING = "rating_module_open"

        /**
         * Открыть экран "Об условиях рейтинга"
         */
        const val RATING_CONDITIONS = "rating_conditions_btn"

        /**
         * Открыть экран "Личные результаты"
         */
        const val OPEN_PERSONAL_DETAILS = "rating_personal_details_btn"

        /**
         * Открыть экран "Результаты коллег"
         */
        const val OPEN_COLLEAGUE_DETAILS = "rating_collegue_details_btn"

        /**
         * Клик по кнопке "Перейти к материалу"
         */
        const val GOTO_MATERIAL = "rating_goto_material_btn"

        /**
         * Клик по кнопке "Посмотреть подробнее"
         */
        const val BADGE_DETAILS = "rating_badge_details_btn"
    }
}
