/*
 * Adjusts scheduled reminders and shown notifications in response to app lifecycle and learning
 * events. Opening the app cancels a fixed notification id and the not-using-app event. Closing the
 * app reschedules that event, and resuming asks the reminder listener to refresh its notification
 * configs. Logout deletes all events, cancels all notifications and stops ReminderService, and
 * opening a training drops that training's reminders. The manager and listener are injected
 * through setters, and calls on them are skipped while they are null.
 */
package com.elberex.reminder

import android.content.Context
import android.content.Intent
import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.learn.LearnEvents
import com.elberex.reminder.constants.ReminderTypes

class ReminderAppEventListener : AppEventListener {

    private var mReminderManager: ReminderManager? = null
    private var mReminderListener: ElberexReminderListener? = null

    override fun onEvent(event: AppEvent) {
        val context = BaseApp.getApplication()
        when (event) {
            is CoreEvents.ApplicationOpened -> removeNotUsingApp(context)
            is CoreEvents.ApplicationClosed -> addNotUsingApp()
            is CoreEvents.ApplicationResumed -> {
                mReminderListener?.updateNotificationsConfigs()
            }
            is CoreEvents.Logout -> clearResourcesAndStopService(context)
            is LearnEvents.TrainingOpened -> handleTrainingOpen(event, context)
            is CoreEvents.IsNewChanged -> {}
        }
    }


    private fun handleDiscoverOpen(event: CoreEvents.IsNewChanged) {}

    private fun handleTrainingOpen(event: LearnEvents.TrainingOpened, context: Context){

        val trainingId = event.trainingId

        // Each training uses three derived notification ids; trainingId 5 cancels 11110, 11115 and
        // 11105, and the same three numbers are deleted below as event types for that id.
        ReminderNotificationHelper.cancelIds(
                context,
                trainingId * 2222, trainingId * 2223, trainingId * 2221)
        mReminderManager?.deleteEvent(2222, trainingId)
        mReminderManager?.deleteEvent(2223, trainingId)
        mReminderManager?.deleteEvent(2221, trainingId)
    }

    private fun clearResourcesAndStopService(context: Context) {
        mReminderManager?.deleteAll()
        ReminderNotificationHelper.cancelAll(context)

        context.stopService(Intent(context, ReminderService::class.java))
    }

    private fun addNotUsingApp() {
        // The not-using-app event is rescheduled only once a reminder listener has been set.
        if (mReminderListener != null) {
            mReminderManager?.deleteEvent(ReminderTypes.TYPE_NOT_USING_APP)
            mReminderManager?.fireEvent(ReminderTypes.TYPE_NOT_USING_APP)
        }
    }

    private fun removeNotUsingApp(context: Context) {
        ReminderNotificationHelper.cancelIds(context, 2210)
        mReminderManager?.deleteEvent(ReminderTypes.TYPE_NOT_USING_APP)
    }

    fun setReminderManager(manager: ReminderManager?) {
        mReminderManager = manager
    }

    fun setReminderListener(reminderListener: ElberexReminderListener?) {
        mReminderListener = reminderListener
    }
}
