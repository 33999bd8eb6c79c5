/*
 * Turns module ids and deeplink strings into modules and pushes them onto one shared navigation
 * router. The constructor registers a single-module handler and a container handler, gives each
 * the application Context, and then adds the activity navigation operator and the
 * container-visibility operator. A deeplink is parsed into arguments that carry the module id. A
 * module is built from that id's configuration, with a router that RouterFactory makes from the
 * configuration type, and the result is forwarded, replaced or routed. Services come lazily from
 * the application assembly.
 */
package com.elberex.core.module

import android.content.Context

import com.elberex.core.annotations.SingleModuleContainer
import com.elberex.core.app.BaseApp
import com.elberex.core.module.operators.ModuleContainerVisibilityNavigationOperator
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ModuleLinkParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.modules.Module
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.app.modulehandlers.ContainerModuleHandler
import com.elberex.screens.android.app.modulehandlers.SingleModuleHandler
import com.elberex.screens.android.app.operators.ActivityNavigationOperator
import com.elberex.screens.routing.RouterWrapper

import javax.inject.Singleton

@Singleton
class ModuleRouter : ModuleManager(Router()) {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val routerFactory: RouterFactory by lazy {
        BaseApp.getApplication().assembly.getInstance(RouterFactory::class.java)
    }

    private val supportModuleFactory: SupportModuleFactory by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportModuleFactory::class.java)
    }

    init {
        // The single-module handler uses the activity class registered in the assembly under the
        // SingleModuleContainer qualifier; the container handler uses the app's container activity
        // provider.
        val handlers = arrayOf<ActivityNavigationOperator.ModuleHandler>(
            SingleModuleHandler(
                (BaseApp.getApplication().assembly.getNamedInstance(
                    Class::class.java,
                    SingleModuleContainer::class.java
                ) as Class<out BaseModuleActivity>)
            ),
            ContainerModuleHandler(BaseApp.getApplication().containerActivityProvider)
        ).toList()
        // Every handler gets the Context before the operator that wraps them is added to the
        // router.
        handlers.forEach {
            it.attachContext(BaseApp.getApplication().assembly.getInstance(Context::class.java))
        }
        // Operators are added in order: activity navigation first, then container visibility.
        router.addOperator(ActivityNavigationOperator(handlers))
        router.addOperator(ModuleContainerVisibilityNavigationOperator())
    }

    fun forward(module: Module) {
        router.forward(module)
    }

    fun replace(module: Module) {
        router.replace(module)
    }

    fun root(module: Module) {
        router.setNewRoot(module)
    }

    /**
     * With no argument the mark is null; either way it goes to the router unchanged.
     */
    fun back(mark: String? = null) {
        router.back(mark)
    }

    /**
     * The router type comes from the configuration's type, while the module keeps the
     * configuration's id. A type without a router gives no module.
     */
    private fun createModule(config: ConfigurationModule, arguments: ModuleArguments? = null): Module? {

        val router = routerFactory.createRouter(config.type) ?: return null
        val module = ElberexModule<RouterWrapper, ModuleArguments>(config.id, router)
        // Arguments are set only when given; getModule passes none, so modules built there keep
        // the defaults from ScreenModule.
        arguments?.let {
            module.setArguments(it)
        }
        return module
    }

    private fun createModule(moduleId: Int, arguments: ModuleArguments? = null): Module? {
        // Gives null when the id has no configuration, which lets getModule fall back to the
        // legacy factory.
        return configurationManager.getModuleConfiguration(moduleId)?.let { createModule(it, arguments) }
    }

    override fun forward(deeplink: String) {
        val parsed =
            BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java).parse(Deeplink(deeplink))
        // The parsed result is used twice, as the source of the module id and as the module's
        // arguments; if no module can be built, the deeplink is dropped without notice.
        createModule(parsed.moduleId, parsed)?.let {
            forward(it)
        }
    }

    override fun replace(deeplink: String) {
        val parsed =
            BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java).parse(Deeplink(deeplink))
        createModule(parsed.moduleId, parsed)?.let {
            replace(it)
        }
    }

    override fun route(deeplink: String) {
        val parsed =
            BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java).parse(Deeplink(deeplink))
        createModule(parsed.moduleId, parsed)?.let {
            // A parsed link with clearStack true replaces the current module; with false, the new
            // module is pushed on top.
            if (parsed.clearStack) {
                replace(it)
            } else {
                forward(it)
            }
        }
    }

    private fun supportCreateModule(moduleId: Int): Module? {
        return supportModuleFactory.getLegacyModule(moduleId)
    }

    /**
     * Configured modules take priority; any id without configuration (or whose type has no
     * router) goes to the legacy factory, which knows only the auth and main modules; other ids
     * give null.
     */
    override fun getModule(moduleId: Int): Module? {
        // A module that comes from configuration here carries no arguments, unlike one built from
        // a deeplink.
        return createModule(moduleId) ?: supportCreateModule(moduleId)
    }

}
