/*
 * Routes the access-code module to its one screen, set as the root.
 */
package com.elberex.core.module.accesscode.modules

import com.elberex.common.modules.AccessModuleArguments
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreenArguments
import com.elberex.core.screens.BaseRouter
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

import javax.inject.Inject

class AccessCodeRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * Branches on module.arguments rather than the parameter; when set, they must be
     * AccessModuleArguments for the casts to succeed, and their attempts and expiresIn seed the
     * screen arguments.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        if (module.arguments != null) {
            setRoot(AccessCodeScreen::class.java, AccessCodeScreenArguments((module.arguments as AccessModuleArguments).attempts, (module.arguments as AccessModuleArguments).expiresIn))
        } else {
            setRoot(AccessCodeScreen::class.java)
        }
    }
}
