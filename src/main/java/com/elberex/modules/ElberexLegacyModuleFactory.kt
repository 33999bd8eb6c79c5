/*
 * Maps legacy integer module ids to module objects, building each one lazily on first request with
 * dependencies taken from the application's assembly. Unknown ids yield null.
 */
package com.elberex.modules

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.SupportModuleFactory
import com.elberex.modules.auth.ElberexAuthRouter
import com.elberex.screens.routing.RouterWrapper

class ElberexLegacyModuleFactory : SupportModuleFactory {
    /**
     * Built once on first access; the id passed here must stay equal to the literal matched in
     * getLegacyModule.
     */
    private val authModule: ElberexModule<RouterWrapper, ModuleArguments> by lazy {
        val application = BaseApp.getApplication()
        ElberexModule<RouterWrapper, ModuleArguments>(
            43770,
            application.assembly.getInstance(ElberexAuthRouter::class.java)
        )
    }

    private val mainModule by lazy {
        val application = BaseApp.getApplication()
        MainModule(application.assembly.getInstance(AppEventBus::class.java))
    }

    /**
     * Repeated lookups of the same id return the same instance, held by its lazy delegate.
     */
    override fun getLegacyModule(moduleId: Int): Module? {
        return when (moduleId) {
            43770 -> {
                authModule
            }
            MainModule.MODULE_ID -> {
                mainModule
            }
            else -> {
                null
            }
        }
    }
}
