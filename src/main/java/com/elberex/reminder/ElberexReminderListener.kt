/*
 * Turns fired reminder events into notifications and keeps reminder schedules in line with a
 * loaded notification config. onEvent skips events while the core activity is visible and shows
 * the not-using-app message directly. It runs config-check and full-sync tasks and refires their
 * events, and for any other type it asks the module ReminderHandler that claims the type for a
 * link and title. Loaded configs become Reminder lists that are registered with matching handlers
 * and, for not-using-app, with the ReminderManager.
 */
package com.elberex.reminder

import android.content.Context
import android.util.Log
import com.elberex.ElberexApp
import com.elberex.EventListener
import com.elberex.R
import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.StartupContentLoadService
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.SyncState
import com.elberex.core.utils.StringUtils
import com.elberex.data.Event
import com.elberex.data.Reminder
import com.elberex.reminder.constants.ReminderTypes
import com.elberex.reminder.network.ReminderConfigManager
import com.elberex.reminder.network.ReminderResponse

/**
 * Listener for firing events, if time of captured event happened after
 * receiving event
 */
class ElberexReminderListener(
        private val context: Context,
        private val reminderManager: ReminderManager?
) : EventListener {

    companion object {
        /**
         * 3600000 ms is one hour, so config requests are spaced at least an hour apart after a
         * successful load.
         */
        private const val TIMEOUT = 3600000L
        /**
         * Token in reminder messages that showNotification replaces with the module-supplied
         * title.
         */
        private const val TITLE_PLACEHOLDER = "#TITLE#"
    }

    private val configManager: ReminderConfigManager = BaseApp.getApplication().assembly.getInstance(ReminderConfigManager::class.java)
    private val startupContentLoadService: StartupContentLoadService by lazy {
        BaseApp.getApplication().assembly.getInstance(StartupContentLoadService::class.java)
    }

    /**
     * Time of the last successful config load; the initial 0 lets the first request through.
     */
    private var lastUpdateTime: Long = 0

    init {
        reattachToModules()
        updateNotificationsConfigs()
    }

    /**
     * Returns true when a notification was shown or a task was run, and false when the event was
     * suppressed or no module could resolve it.
     */
    override fun onEvent(event: Event, reminder: Reminder): Boolean {
        val eventType = event.type
        val message = reminder.message

        // if event occured when opened app, ignore
        if ((BaseApp.getApplication() as ElberexApp).isCoreActivityVisible) return false

        return when {
            // not using app reminder
            eventType == ReminderTypes.TYPE_NOT_USING_APP -> {
                showNotification(context, null, null, message)
            }
            // configuration update or full sync
            eventType == ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG
                    || eventType == ReminderTypes.TYPE_FULL_SYNC -> checkOrSync(eventType)
            else -> {
                //it is module reminder
                var params: ReminderParams? = null
                // The numeric event type is mapped to a type name, which selects the handler and,
                // together with the event's objectId, the ReminderParams that supply the url and
                // title.
                val type = ReminderTypes.getTypeNameFrom(eventType)
                val module = getModuleForType(type)
                if (module != null) {
                    params = module.getObjectForType(type, event.objectId)
                }
                // If no handler matches or the params are null, the result is false and no
                // notification is shown.
                params?.let { showNotification(context, it.url, it.title, message) } ?: false
            }
        }
    }

    private fun getModuleForType(remindType: String?): ReminderHandler? {
        return remindType?.let {
            BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
                    .getReminders().find { it.isTypeForModule(remindType) }
        }
    }

    private fun checkOrSync(type: Int): Boolean {
        reminderManager?.deleteEvent(type)
        when (type) {
            ReminderTypes.TYPE_FULL_SYNC -> doFullSync()
            ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG -> updateNotificationsConfigs()
        }
        reminderManager?.fireEvent(type)
        return true
    }

    private fun showNotification(context: Context, uri: String?, title: String?, message: String): Boolean {
        // Without a title the message is left as it is, placeholder included; with the title
        // "Quiz", "New: #TITLE#" becomes "New: Quiz".
        val messageOut = if (!StringUtils.isEmpty(title)) {
            message.replace(TITLE_PLACEHOLDER, title.orEmpty())
        } else message

        // The notification id is the hashCode of the final text, so identical texts share an id.
        ReminderNotificationHelper.showNotification(context.applicationContext,
                messageOut.hashCode(),
                uri,
                this.context.getString(R.string.app_name),
                messageOut)
        return true
    }

    fun updateNotificationsConfigs() {
        // Example: after a successful load at 10:00, calls before 11:00 return here; until a load
        // succeeds, every call sends a request.
        if (lastUpdateTime + TIMEOUT > System.currentTimeMillis()) return

        Log.e(javaClass.simpleName, "Making request for notification config")
        configManager.loadConfigs(MainThreadEmitBuilder<ReminderResponse>()
                .onSuccess { response, _ -> getConfigRequest(response) }
                .onError { }
                .build())
    }

    private fun getConfigRequest(response: ReminderResponse?) {
        // Handlers are reattached on every response, before the validity check, so even failed
        // responses refresh the attachment.
        reattachToModules()

        if (response == null || response.isError
                || (response.success as ReminderResponse.NotificationConfigs).config == null) return

        // Only a response with a non-null config list starts the one-hour throttle.
        lastUpdateTime = System.currentTimeMillis()
        BaseApp.getApplication().assembly
                .getInstance(SupportServicesStore::class.java).apply {
                    for (config in (response.success as ReminderResponse.NotificationConfigs).config) {
                        if (config.reminders != null) {
                            val reminders = mutableListOf<Reminder>()
                            for (dto in config.reminders) {
                                // A dto.hours of 2 gives a period of 7200, hours times 3600.
                                val period = (dto.hours * 3600).toLong()
                                reminders.add(Reminder(period, dto.message))
                            }

                            //register periods with the modules handling this type
                            this.getReminders().filter { it.isTypeForModule(config.type) }.forEach {
                                it.registerPeriodsWithType(config.type, reminders)
                            }

                            // onEvent shows not-using-app events itself, so their periods are
                            // registered directly with the manager.
                            if (config.type == "not_using_app") {
                                reminderManager?.registerReminders(ReminderTypes.TYPE_NOT_USING_APP, reminders)
                            }
                        }
                    }
                }
    }

    private fun doFullSync() {
        // The progress and outcome of the startup load are ignored, so the full sync is
        // fire-and-forget.
        val emptyListener = object : SyncProgressListener {
            override fun onStart() {}

            override fun onProgress(state: SyncState) {}

            override fun onComplete() {}

            override fun onError(e: Exception) {}

        }

        startupContentLoadService.load(emptyListener)
    }

    fun reattachToModules() {
        reminderManager ?: return

        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
                .getReminders().forEach { it.attachReminder(reminderManager) }
    }
}
