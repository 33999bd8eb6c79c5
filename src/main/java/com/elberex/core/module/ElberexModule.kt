/*
 * Wraps a screen router as a module with an integer id, and looks up its configuration and
 * description in app-wide services on every read. Lifecycle callbacks are passed on to the
 * router's current screen. On resume it reports the screen shown, finishes deeplink processing,
 * and raises a blocking-message event if one is stored. On pause it reports paused and then
 * hidden, and on destroy it reports destroy. beforeStart binds the router to this module first and
 * then checks availability. Each service is taken from the application assembly only on first use.
 */
package com.elberex.core.module

import android.view.View

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.module.AndroidModuleDescription
import com.elberex.screens.routing.RouterWrapper

class ElberexModule<ROUTER : RouterWrapper, ARGS : ModuleArguments> constructor(
    private val id: Int,
    router: ROUTER
) : ScreenModule<ROUTER, ARGS>(router, BaseApp.getApplication().assembly) {

    /**
     * Queried again on every read, so a configuration change shows up without rebuilding the
     * module; it is null when the manager holds nothing for this id.
     */
    val configuration: ConfigurationModule?
        get() = configurationManager.getModuleConfiguration(id)

    /**
     * Also looked up again on each read, by the same id, and null when the store has no
     * description for it.
     */
    val description: AndroidModuleDescription?
        get() = servicesStore.getDescription(id)

    override fun getId(): Int {
        return id
    }

    /**
     * Resolved only on the first onResume, because that is the only caller.
     */
    private val deeplinkProcessing: DeeplinkProcessing by lazy {
        BaseApp.getApplication().assembly.getInstance(DeeplinkProcessing::class.java)
    }

    override fun beforeStart() {
        // The router is bound before the availability check, so the binding exists even when a
        // restart event follows; a null router skips it.
        router?.setModule(this)
        val application: BaseApp = BaseApp.getApplication()
        // A module that is no longer available requires an app restart
        if (!application.assembly.getInstance(ModuleAvailabilityProvider::class.java).isModuleAvailable(this)) {
            eventBus.fireEventOnUiThread(CoreEvents.RestartNeededWithDialog())
        }
    }

    private val blockingMessageDataStorage: BlockingMessageDataStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
    }

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val eventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }

    private val servicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    }

    override fun onResume() {
        super.onResume()
        // The screen is reported shown before deeplink processing is finished.
        router?.callShowedOnCurrentScreen()
        deeplinkProcessing.finishDeeplinkProcessing()
        // This check runs on every resume, so the event is raised again on each return as long as
        // the storage still reports a message.
        if (blockingMessageDataStorage.hasBlockingMessage()) {
            eventBus.fireEventOnUiThread(CoreEvents.ShowBlockingMessage())
        }
    }

    override fun onPause() {
        super.onPause()
        // Paused is always reported before hidden.
        router?.callPausedOnCurrentScreen()
        router?.callHidedOnCurrentScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        router?.callDestroyOnCurrentScreen()
    }

    override fun build() {

    }

    /**
     * Set from outside this class; it starts as null and nothing here assigns or reads it.
     */
    var moduleViewContainer: View? = null


}
