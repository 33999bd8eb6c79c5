/*
 * Returns the ConfigurationManager resolved from the application's assembly on each invocation,
 * without caching it here.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

object DownloadsInteractorSpecialInlinedLazyInjectClosure6 : () -> ConfigurationManager {

    override fun invoke(): ConfigurationManager {
        return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

}
