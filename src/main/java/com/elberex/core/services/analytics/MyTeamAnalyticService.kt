package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

/**
 * Сервис для работы с аналитикой экрана моей команды
 */
@Suppress("SpellCheckingInspection")
@Singleton
class MyTeamAnalyticService {

    /**
     * The tracker is looked up once, when this service is built, so the application assembly must
     * already provide AnalyticManager at that point. Every method below reuses this one instance.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Открытие вкладки Users
     */
    fun sendUsersTabOpenEvent() {
        // Each method sends a single fixed event name with no parameters. Calling a method twice
        // sends the event twice, because nothing here filters duplicates.
        tracker.sendAction(USERS_TAB)
    }

    /**
     * Открытие вкладки Materials
     */
    fun sendMaterialsTabOpenEvent() {
        tracker.sendAction(MATERIALS_TAB)
    }

    /**
     * Клик по кнопке шеврона для открытия списка
     */
    fun sendReportListClickEvent() {
        // This is the chevron that opens the list of reports. The chevrons for individual reports
        // have their own methods below.
        tracker.sendAction(REPORT_LIST)
    }

    /**
     * Клик по шеврону для открытия отчета по активности
     */
    fun sendReportActivityClickEvent() {
        tracker.sendAction(REPORT_ACTIVITY)
    }

    /**
     * Клик по шеврону для открытия отчета по прогрессу обучения
     */
    fun sendReportProgressLearningClickEvent() {
        tracker.sendAction(REPORT_PROGRESS)
    }

    /**
     * Клик по шеврону для открытия отчета по среднему баллу тестирования
     */
    fun sendReportTestAVGClickEvent() {
        tracker.sendAction(REPORT_TEST_AVG_SCORE)
    }

    /**
     * Клик по шеврону для открытия отчета по общему итогу тестирования
     */
    fun sendReportTestTotalClickEvent() {
        tracker.sendAction(REPORT_TEST_TOTAL_SCORE)
    }

    /**
     * Клик по шеврону для открытия отчета по пользователям
     */
    fun sendReportUserClickEvent() {
        tracker.sendAction(REPORT_USER)
    }

    /**
     * Клик по шеврону для открытия отчета по материалам
     */
    fun sendReportMaterialClickEvent() {
        tracker.sendAction(REPORT_MATERIAL)
    }

    /**
     * Клик по кнопке поиска
     */
    fun sendSearchEvent() {
        tracker.sendAction(SEARCH)
    }

    /**
     * Открытие карточки руководителя
     */
    fun sendSubsidiaryManagerClickEvent() {
        // Sends the event for opening the manager's card.
        tracker.sendAction(SUBSIDIARY_MANAGER_VIEW)
    }

    /**
     * открытие иноформации о подчиненном
     */
    fun sendEmployeeOpenEvent() {
        tracker.sendAction(EMPLOYEE_VIEW)
    }

    /**
     * Нажатие на кнопку "выдать значок"
     */
    fun sendGiveBadgeEvent() {
        tracker.sendAction(GIVE_BADGE)
    }

    /**
     * Нажатие на кнопку "отменить выдачу значка"
     */
    fun sendCancelBadgeEvent() {
        tracker.sendAction(CANCEL_BADGE)
    }

    /**
     * Нажатие на кнопку "подробности по тесту"
     */
    fun sendTestDetailsOpenEvent() {
        tracker.sendAction(TEST_DETAILS)
    }

    /**
     * Нажатие на кнопку "перейти к курсу"
     */
    fun sendMaterialListMaterialCourseClickEvent() {
        tracker.sendAction(COURSE_VIEW)
    }

    /**
     * Нажатие на кнопку "перейти к тесту"
     */
    fun sendMaterialListMaterialTestClickEvent() {
        tracker.sendAction(TEST_VIEW)
    }

    /**
     * Нажатие на кнопку "перейти к опросу"
     */
    fun sendMaterialListMaterialInterviewClickEvent() {
        tracker.sendAction(SURVEY_VIEW)
    }

    /**
     * Нажатие на кнопку "перейти к событию"
     */
    fun sendMaterialListMaterialEventClickEvent() {
        tracker.sendAction(EVENT_VIEW)
    }

    /**
     * Нажатие на кнопку "перейти к уч.программе"
     */
    fun sendMaterialListMaterialLearningProgramClickEvent() {
        // The learning-program cell maps to the constant VIEW, which differs from the other
        // material cells that each use their own *_VIEW name.
        tracker.sendAction(VIEW)
    }

    /**
     * Нажатие на кнопку "подробнее н аэкране уч.программы"
     */
    fun sendProgramDetailsOpenEvent() {
        // This fires on the learning-program screen, not in the material list, even though it
        // shares the "lj" prefix with VIEW.
        tracker.sendAction(DETAILS_CELL)
    }

    /**
     * Попытка просмотра деталей подчиненного, на которого нет прав подчинения
     */
    fun sendDetailsUnavailableTryOpenEvent() {
        // This is sent when the user tries to open a subordinate without reporting rights. The
        // details screen itself is not opened by this call.
        tracker.sendAction(DETAILS_UNAVAILABLE)
    }

    /**
     * Открытие фильтра Пользователей
     */
    fun sendUserFilterClickEvent() {
        tracker.sendAction(USER_FILTER)
    }

    /**
     * Открытие фильтра Анкет
     */
    fun sendUserFilterFormClickEvent() {
        tracker.sendAction(USER_FILTER_FORM)
    }

    /**
     * Открытие фильтра групп
     */
    fun sendUserFilterGroupClickEvent() {
        tracker.sendAction(USER_FILTER_GROUP)
    }

    /**
     * Поиск в фильтре пользователей
     */
    fun sendUserFilterSearchEvent() {
        tracker.sendAction(USER_FILTER_SEARCH)
    }

    /**
     * "Выдать значок" на экране иерархии подчиненходов
     */
    fun sendGiveBadgeHierarchyEvent() {
        // This differs from sendGiveBadgeEvent only by the event name, so the two screens can be
        // told apart in analytics.
        tracker.sendAction(GIVE_BADGE_HIERARCHY)
    }

    /**
     * "Отменить выдачу значка" на экране иерархии подчиненных
     */
    fun sendCancelBadgeHierarchyEvent() {
        // This is the hierarchy-screen counterpart of sendCancelBadgeEvent and uses a separate
        // event name.
        tracker.sendAction(CANCEL_BADGE_HIERARCHY)
    }

    /**
     * Sends the event for adding an employee to favorites from the employee card.
     */
    fun sendAddEmployeeToFavoriteEvent() {
        tracker.sendAction(EMPLOYEE_ADD_TO_FAVORITE)
    }

    /**
     * These strings are the exact event names that reach the analytics backend. Renaming one
     * starts a new event series rather than continuing the old one, so values must stay
     * byte-for-byte as they are, including any whitespace. Because the companion is named, the
     * constants can be reached through the class name or through MyTeamAnalytic. All values share
     * the "myteam_" prefix, which groups them as events of this screen.
     */
    companion object MyTeamAnalytic {
        // Нажатие на кнопку "вкладка Пользователи"
        const val USERS_TAB = "myteam_users_tab_btn"

        //Нажатие на кнопку "вкладка Материалы"
        const val MATERIALS_TAB = "myteam_materials_tab_btn"

        //Нажатие на кнопку-шеврон для открытия списка
        const val REPORT_LIST = "myteam_report_list_btn"

        //Нажатие на шеврон открытия отчета по активности
        const val REPORT_ACTIVITY = "myteam_report_activity_btn"

        //Нажатие на шеврон для открытия отчета по прогрессу обучения
        const val REPORT_PROGRESS = "myteam_report_progress_btn"

        //Нажатие на шеврон для открытия отчета по среднему баллу прохождения тестирования
        const val REPORT_TEST_AVG_SCORE = "myteam_report_test_avg_score_btn"

        //Нажатие на шеврон для открытия отчета по итоговому результату тестирования
        const val REPORT_TEST_TOTAL_SCORE = "myteam_report_test_total_result_btn"

        //Нажатие на шеврон для открытия отчета по пользователям
        const val REPORT_USER = "myteam_report_user_btn\t"

        //Нажатие на шеврон для открытия отчета по материалам
        const val REPORT_MATERIAL = "myteam_report_material_btn"

        //Нажатие на кнопку поиска
        const val SEARCH = "myteam_search_btn"

        //Нажатие на кнопку открытия карточки ответственного (при наличии)
        const val SUBSIDIARY_MANAGER_VIEW = "myteam_subsidiary_manager_view_btn"

        //Нажатие на кнопку открытия информации по подчиненному (карточка сотрудника моей команды)
        const val EMPLOYEE_VIEW = "myteam_employee_view_btn"

        //"выдать значок"
        const val GIVE_BADGE = "myteam_give_badge_btn"

        //"отменить выдачу значка"
        const val CANCEL_BADGE = "myteam_cancel_badge_btn"

        //Клик на кнопку "Подробнее по тесту"
        const val TEST_DETAILS = "myteam_test_details_btn"

        //Клик на ячейку материала Курс
        const val COURSE_VIEW = "myteam_course_view_btn"

        //Клик на ячейку материала Тест
        const val TEST_VIEW = "myteam_test_view_btn"

        //Клик на ячейку материала Опрос
        const val SURVEY_VIEW = "myteam_survey_view_btn"

        //Клик на ячейку материала Событие
        const val EVENT_VIEW = "myteam_event_view_btn"

        //Клик на ячейку материала Программа лобучения
        const val VIEW = "myteam_lj_view_btn"

        //Клик на ячейку Уч.программы
        const val DETAILS_CELL = "myteam_lj_details_cell"

        // "подробнее"
        const val DETAILS_UNAVAILABLE = "myteam_details_unavailable_btn"

        // Нажатие на кнопку "фильтр" на экране Пользователи
        const val USER_FILTER = "myteam_user_filter_btn"

        // Нажатие на кнопку "фильтр" на экране Анкеты
        const val USER_FILTER_FORM = "myteam_user_filter_form_btn"

        // Нажатие на кнопку "фильтр" на экране Группы
        const val USER_FILTER_GROUP = "myteam_user_filter_group_btn"

        // Нажатие на кнопку "поиск на экране фильтра
        const val USER_FILTER_SEARCH = "myteam_user_filter_search_btn"

        //  "выдать значок" в Иерархии
        const val GIVE_BADGE_HIERARCHY = "myteam_give_badge_hierarchemployee_btn"

        // "отменить выдачу значка" в ИЕрархии
        const val CANCEL_BADGE_HIERARCHY = "myteam_cancel_badge_hierarchemployee_btn"

        // "добавить в избранное" на СМК
        const val EMPLOYEE_ADD_TO_FAVORITE = "myteam_employee_add_to_favorite_btn"
    }
}
