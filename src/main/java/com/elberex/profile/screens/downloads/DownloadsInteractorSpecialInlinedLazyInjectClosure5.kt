/*
 * Fetches the MemoryService from the application's assembly on every call and keeps nothing
 * itself.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

object DownloadsInteractorSpecialInlinedLazyInjectClosure5 : () -> MemoryService {

    override fun invoke(): MemoryService {
        return BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
    }

}
