/*
 * Resolves the ConfigurationManager from the application's assembly on each call, as a function
 * object that can serve as a lazy initializer.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * Fetch ConfigurationManager instance from the application assembly
 */
object ProfileMainPresenterSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {
    override fun invoke(): ConfigurationManager =
        BaseApp.getApplication()
            .assembly
            .getInstance(ConfigurationManager::class.java)
}
