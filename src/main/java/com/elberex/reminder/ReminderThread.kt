/*
 * Background loop that drives the reminder system. The constructor builds a ReminderManager over a
 * database-backed store and wires one ElberexReminderListener to the app event bus and to the
 * service and statistics event types. It also registers the two periodic network reminders. run
 * fires the config check and the full sync once, then wakes every TIME_LOCAL_CHECK_EVENT_STATUSES
 * to refresh the support-service handlers and check event statuses, until stopThread sets the
 * flag. If the manager could not be built, every call on it is skipped through safe calls.
 */
package com.elberex.reminder

import android.content.Context

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.data.Reminder
import com.elberex.reminder.constants.ReminderTimes
import com.elberex.reminder.constants.ReminderTypes
import com.elberex.reminder.db.EventsProvider
import com.elberex.reminder.db.RemindersDbHelper
import com.elberex.reminder.db.RemindersProvider
import com.elberex.store.ReminderDataStore

import java.sql.SQLException

class ReminderThread(context: Context) : Thread() {

    private var reminderManager: ReminderManager? = null
    private val reminderListener: ElberexReminderListener
    private val appEventListener : ReminderAppEventListener
    /**
     * The loop reads this flag only after each sleep, so stopThread takes effect up to one
     * interval later.
     */
    private var isStopped = false

    init {
        try {
            val dbHelper = RemindersDbHelper(context)
            reminderManager = ReminderManager(ReminderDataStore.DataStore(EventsProvider(dbHelper), RemindersProvider(dbHelper)))
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        checkReminderManager()
        appEventListener = ReminderAppEventListener()
        BaseApp.getApplication().appEventBus.addListener(appEventListener)
        appEventListener.setReminderManager(reminderManager)
        reminderListener = ElberexReminderListener(context, reminderManager)
        appEventListener.setReminderListener(reminderListener)
        addEventListeners(reminderListener)

        registerBackgroundReminders()
    }

    private fun registerBackgroundReminders() {
        // Each reminder carries its interval from ReminderTimes and null as the second argument,
        // and is registered as a one-item list under its type.
        registerSingleReminder(Reminder(ReminderTimes.TIME_NETWORK_CHECK_NOTIFICATION_CONFIG, null), ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG)
        registerSingleReminder(Reminder(ReminderTimes.TIME_NETWORK_FULL_SYNC, null), ReminderTypes.TYPE_FULL_SYNC)
    }

    private fun registerSingleReminder(checkConfigReminder: Reminder, type: Int) {
        val checkConfigReminders = listOf(checkConfigReminder)
        reminderManager?.registerReminders(type, checkConfigReminders)
    }

    private fun addEventListeners(reminderListener: ElberexReminderListener) {
        val reminder = reminderListener
        reminderManager?.addEventListener(ReminderTypes.TYPE_NOT_USING_APP, reminder)

        reminderManager?.addEventListener(ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG, reminder)
        reminderManager?.addEventListener(ReminderTypes.TYPE_FULL_SYNC, reminder)
        // These are the codes that ReminderTypes.getTypeNameFrom maps to statistics and training
        // names, and they all share the same listener.
        reminderManager?.addEventListener(2221, reminder)
        reminderManager?.addEventListener(2222, reminder)
        reminderManager?.addEventListener(2223, reminder)
        reminderManager?.addEventListener(2231, reminder)
        reminderManager?.addEventListener(2241, reminder)
        reminderManager?.addEventListener(2242, reminder)
    }

    private fun checkReminderManager() {
        if (reminderManager == null)
            try {
                // Throwing and catching here only records a stack trace; it never stops
                // construction or the loop.
                throw NullPointerException("reminderManager == null")
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
    }

    override fun run() {
        super.run()

        checkReminderManager()
        reminderManager?.fireEvent(ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG)
        // The full-sync event is deleted before it is fired, while the config-check event is fired
        // without that step.
        reminderManager?.deleteEvent(ReminderTypes.TYPE_FULL_SYNC)
        reminderManager?.fireEvent(ReminderTypes.TYPE_FULL_SYNC)

        while (!isStopped) {
            try {
                // An interrupt is only printed, and the loop goes straight on to the checks.
                sleep(ReminderTimes.TIME_LOCAL_CHECK_EVENT_STATUSES)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // Each handler from SupportServicesStore gets the manager attached, when it exists,
            // before updating its local state. checkEventsStatus runs once after all handlers.
            for (handler in BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java).getReminders()) {
                reminderManager?.let { handler.attachReminder(it) }
                handler.updateLocalDataState()
            }
            reminderManager?.checkEventsStatus()
        }
    }

    fun stopThread() {
        isStopped = true
        // Only the bus listener is removed here; the thread leaves its loop at its next wake-up.
        BaseApp.getApplication().appEventBus.removeListener(appEventListener)
    }

    fun updateConfigs() {
        // Called on repeated service starts, this re-adds the event listener that stopThread
        // removes.
        reminderListener.updateNotificationsConfigs()
        BaseApp.getApplication().appEventBus.addListener(appEventListener)
    }
}
