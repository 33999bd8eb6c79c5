/*
 * Function object whose each invoke asks the application's assembly for the MemoryService
 * instance, with nothing cached here.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

object MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure : () -> MemoryService by {
    with(BaseApp.getApplication()) {
        assembly.getInstance(MemoryService::class.java)
    }
}
