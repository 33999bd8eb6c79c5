/*
 * Looks up the ConfigurationManager in the application assembly on every invocation, keeping no
 * cached instance of its own.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object LoginPresenterSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager {
        return BaseApp.getApplication()
            .getAssembly()
            .getInstance(ConfigurationManager::class.java)
    }
}
