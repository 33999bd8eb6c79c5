/*
 * Turns user actions in the tasks feature into analytics events: each public method forwards one
 * fixed action name to a shared AnalyticManager, and the four geolocation prompt methods also
 * attach the task name as a content_name attribute. The action names live as constants in the
 * companion object, so callers can refer to the same strings. The methods keep no state besides
 * the tracker and can be called in any order.
 */
package com.elberex.tasks.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class TasksAnalyticService {

    /**
     * Fetched from the application's assembly once, when the service is constructed, and every
     * send method below reuses this single instance.
     */
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Calls like this one pass only the action name, with no attribute.
     */
    fun sendTasksOpenEvent() {
        tracker.sendAction(TASKS_MENU_BTN)
    }

    fun sendTaskDetailsOpenEvent() {
        tracker.sendAction(TASKS_VIEW_TASK_CELL)
    }

    fun sendTaskDescriptionOpenEvent() {
        tracker.sendAction(TASKS_VIEW_DESCRIPTION_BTN)
    }

    fun sendScanOpenClickEvent() {
        tracker.sendAction(TASKS_SCAN_OPEN_BTN)
    }

    fun sendScanSuccessEvent() {
        tracker.sendAction(TASKS_SCAN_SUCCESS_EVENT)
    }

    fun sendAnswerSendEvent() {
        tracker.sendAction(TASKS_SEND_ANSWER_BTN)
    }

    fun sendRunTaskAgainEvent() {
        tracker.sendAction(TASKS_VIEW_TASK_AGAIN_BTN)
    }

    fun sendHistoryAnswersOpenEvent() {
        tracker.sendAction(TASKS_HISTORY_TAB_BTN)
    }

    fun sendAnswersDetailsOpenEvent() {
        tracker.sendAction(TASKS_HISTORY_VIEW_ANSWER_CELL)
    }

    fun sendRunTaskAgainFromHistoryEvent() {
        tracker.sendAction(TASKS_HISTORY_VIEW_TASK_AGAIN_BTN)
    }

    /**
     * Sends the string tasks_add_to_favorite_btn; the constant's name ends in ACTION, but its
     * value follows the _btn pattern of the other button events.
     */
    fun sendTaskAddToFavoriteAction() {
        tracker.sendAction(TASK_ADD_TO_FAVORITE_ACTION)
    }

    fun sendTasksExpiredLimitOpenEvent() {
        tracker.sendAction(TASKS_VIEW_EXPIRED_LIMIT_BTN)
    }

    /**
     * The task name goes into a content_name attribute, so the event shows which task's GPS prompt
     * was cancelled; the next three methods use the same key.
     */
    fun sendAskGpsCancelEvent(taskName: String) {
        tracker.sendAction(
                action = TASKS_ASK_GPS_CANCEL_BTN,
                param = Attribute(name = "content_name", value = taskName)
        )
    }

    fun sendAskGpsSwitchonEvent(taskName: String) {
        tracker.sendAction(
                action = TASKS_ASK_GPS_SWITCHON_BTN,
                param = Attribute(name = "content_name", value = taskName)
        )
    }

    fun sendAskGpsWindowEvent(taskName: String) {
        tracker.sendAction(
                action = TASKS_ASK_GPS_WINDOW,
                param = Attribute(name = "content_name", value = taskName)
        )
    }

    fun sendGeolocationFakeEvent(taskName: String) {
        tracker.sendAction(
                action = TASKS_GEOLOCATION_FAKE,
                param = Attribute(name = "content_name", value = taskName)
        )
    }

    /**
     * The six switch-off methods below split along two choices: where GPS was turned off (on
     * start, at picture, while sending a task) and which button was pressed (settings or exit).
     */
    fun sendActionSwitchOffGpsOnStartSettingsEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_ON_START_SETTINGS_BTN)
    }

    fun sendActionSwitchOffGpsAtPictureSettingsEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_AT_PICTURE_SETTINGS_BTN)
    }

    fun sendActionSwitchOffGpsWhileSendingTaskSettingsEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_WHILE_SENDING_TASK_SETTINGS_BTN)
    }

    fun sendActionSwitchOffGpsOnStartExitEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_ON_START_EXIT_BTN)
    }

    fun sendActionSwitchOffGpsAtPictureExitEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_AT_PICTURE_EXIT_BTN)
    }

    fun sendActionSwitchOffGpsWhileSendingExitEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_WHILE_SENDING_EXIT_BTN)
    }

    /**
     * Same settings and exit pair, for the access-denied case.
     */
    fun sendActionAccessDeniedSettingsEvent() {
        tracker.sendAction(TASKS_ACCESS_DENIED_SETTINGS_BTN)
    }

    fun sendActionAccessDeniedExitEvent() {
        tracker.sendAction(TASKS_ACCESS_DENIED_EXIT_BTN)
    }

    /**
     * Named with _window, like TASKS_ASK_GPS_WINDOW, these two report a shown window; unlike that
     * one, they pass no task name.
     */
    fun sendActionServerNotRespondingWindowEvent() {
        tracker.sendAction(TASKS_SERVER_NOT_RESPONDING_WINDOW)
    }

    fun sendActionNoGeolocationDataWindowEvent() {
        tracker.sendAction(TASKS_NO_GEOLOCATION_DATA_WINDOW)
    }

    /**
     * Action strings exactly as sent to the tracker; they are public constants, so other code can
     * match against them, and changing a value renames the event in the collected data.
     */
    companion object {
        const val TASKS_MENU_BTN = "tasks_menu_btn"
        const val TASKS_VIEW_TASK_CELL = "tasks_view_task_cell"
        const val TASKS_VIEW_DESCRIPTION_BTN = "tasks_view_description_btn"
        const val TASKS_SCAN_OPEN_BTN = "tasks_scan_open_btn"
        const val TASKS_SCAN_SUCCESS_EVENT = "tasks_scan_success_event"
        const val TASKS_SEND_ANSWER_BTN = "tasks_send_answer_btn"
        const val TASKS_VIEW_TASK_AGAIN_BTN = "tasks_view_task_again_btn"
        const val TASKS_HISTORY_TAB_BTN = "tasks_history_tab_btn"
        const val TASKS_HISTORY_VIEW_ANSWER_CELL = "tasks_history_view_answer_cell"
        const val TASKS_HISTORY_VIEW_TASK_AGAIN_BTN = "tasks_history_view_task_again_btn"
        const val TASK_ADD_TO_FAVORITE_ACTION = "tasks_add_to_favorite_btn"
        const val TASKS_VIEW_EXPIRED_LIMIT_BTN = "tasks_view_expired_limit_btn"

        const val TASKS_ASK_GPS_CANCEL_BTN = "tasks_ask_gps_cancel_btn"
        const val TASKS_ASK_GPS_SWITCHON_BTN = "tasks_ask_gps_switchon_btn"
        const val TASKS_ASK_GPS_WINDOW = "tasks_ask_gps_window"
        const val TASKS_GEOLOCATION_FAKE = "tasks_geolocation_fake"

        /**
         * The values here read tasks_gps_..., dropping the switch_off part of the constant names,
         * and WHILE_SENDING maps to on_sending_task.
         */
        const val TASKS_SWITCH_OFF_GPS_ON_START_SETTINGS_BTN = "tasks_gps_on_start_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_AT_PICTURE_SETTINGS_BTN = "tasks_gps_at_picture_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_WHILE_SENDING_TASK_SETTINGS_BTN = "tasks_gps_on_sending_task_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_ON_START_EXIT_BTN = "tasks_gps_on_start_exit_btn"
        const val TASKS_SWITCH_OFF_GPS_AT_PICTURE_EXIT_BTN = "tasks_gps_at_picture_exit_btn"
        const val TASKS_SWITCH_OFF_GPS_WHILE_SENDING_EXIT_BTN = "tasks_gps_on_sending_task_exit_btn"

        const val TASKS_ACCESS_DENIED_SETTINGS_BTN = "tasks_access_denied_settings_btn"
        const val TASKS_ACCESS_DENIED_EXIT_BTN = "tasks_access_denied_exit_btn"

        const val TASKS_SERVER_NOT_RESPONDING_WINDOW = "tasks_server_not_responding_window"
        const val TASKS_NO_GEOLOCATION_DATA_WINDOW = "tasks_no_geolocation_data_window"

    }
}
