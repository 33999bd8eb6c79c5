/*
 * Root container module that shows MainActivity, picks which child module opens first, and reacts
 * to logout. Construction registers a logout listener on the given bus and resets the biometry
 * flag in user storage. On logout, the listener records whether the user chose to log out in that
 * flag and pauses the download service.
 */
package com.elberex.modules

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.MainModuleArguments
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.module.AndroidContainerModule
import com.elberex.view.MainActivity

class MainModule(eventBus: AppEventBus) : AndroidContainerModule<MainModuleArguments>() {
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val userStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    /**
     * Reading userStorage here resolves the lazy instance during construction, so the assembly
     * must already provide UserStorage by then.
     */
    init {
        eventBus.addListener(LogoutListener())
        userStorage.biometryWasShown = false
    }

    override fun build() {}

    override fun beforeStart() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onDestroy() {}

    /**
     * Non-null arguments win: the module forwards to their url and returns, skipping the default
     * start path.
     */
    override fun startFirstModule(moduleManager: ModuleManager) {
        arguments?.let {
            moduleManager.forward(it.url)
            return
        }
        super.startFirstModule(moduleManager)
    }

    override fun getContainerActivityClass(): Class<out ContainerActivity?> {
        return MainActivity::class.java
    }

    override fun getId(): Int {
        return MODULE_ID
    }

    /**
     * Falls back to this module's own id when configuration gives no first module id.
     */
    override fun getStartModuleId(): Int {
        return configurationManager.getFirstModuleId() ?: MODULE_ID
    }

    /**
     * Being an inner class, it holds the enclosing module, so the bus keeps the module reachable
     * while the listener stays registered.
     */
    private inner class LogoutListener : AppEventListener {
        override fun onEvent(event: AppEvent) {
            when (event) {
                is CoreEvents.Logout -> {
                    userStorage.biometryWasShown = event.isUserAction
                    BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java).pause()
                }
            }
        }
    }

    companion object {
        const val MODULE_ID = 43798
    }
}
