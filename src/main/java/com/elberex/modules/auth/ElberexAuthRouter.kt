/*
 * Finishes login by rooting the main module, announcing the login by broadcast and app event, and
 * starting the reminder service. When the launch intent carries the postConvert extra, the main
 * module arguments are rewritten once into a module name and a converted url before rooting.
 */
package com.elberex.modules.auth

import android.content.Intent
import com.elberex.ElberexApp
import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.CoreEvents
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.screens.MainModuleArguments
import com.elberex.modules.MainModule
import com.elberex.modules.ModuleManager
import com.elberex.reminder.ReminderService
import com.elberex.router.Router
import com.elberex.screens.Screen
import javax.inject.Inject

class ElberexAuthRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>, @IsTablet isTablet: Boolean) : AuthRouter(router) {

    override fun startMainModule() {
        // Does nothing while the core activity is visible, so no second root, broadcast or login
        // event follows.
        if ((BaseApp.getApplication() as ElberexApp).isCoreActivityVisible)
            return

        (module.arguments as? MainModuleArguments)?.run {
            // The module name is taken from the original url before url is overwritten; e.g. path
            // segments [5, tasks] give tasks, and a single segment gives dashboard. Removing the
            // extra afterwards stops a repeat call from converting the url twice.
            if (intent?.getBooleanExtra("postConvert", false) == true) {
                val url = Url(this.url)
                val segments = url.pathSegments
                this.module = if (segments.size > 1) segments[1] else "dashboard"
                this.url = BaseApp.getApplication().assembly.getInstance(WebUrlConverter::class.java)
                    .convert(this.url, ApplicationState.KILLED_APP).stringUrl
                intent?.removeExtra("postConvert")

            }
        }
        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java).rootModule(MainModule.MODULE_ID, module.arguments)
        BaseApp.getApplication().sendBroadcast(Intent("com.elberex.login"))
        BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.Login())
        // startService can throw IllegalStateException when the app may not start a background
        // service; the trace is printed so login still completes.
        try {
            BaseApp.getApplication().startService(Intent(BaseApp.getApplication(), ReminderService::class.java))
        } catch (illegalStateException: IllegalStateException) {
            illegalStateException.printStackTrace()
        }
    }
}
