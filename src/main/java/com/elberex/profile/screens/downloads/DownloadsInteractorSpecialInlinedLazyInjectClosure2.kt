/*
 * Returns the StringProvider resolved from the application's assembly each time it is invoked,
 * without caching it.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure2 : () -> StringProvider {

    override fun invoke(): StringProvider {
        return BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

}
