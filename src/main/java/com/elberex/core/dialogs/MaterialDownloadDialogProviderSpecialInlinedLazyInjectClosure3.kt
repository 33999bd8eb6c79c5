/*
 * Function object whose each invoke asks the application's assembly for the CommonAnalyticService
 * instance, with nothing cached here.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.services.CommonAnalyticService

object MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure3 : () -> CommonAnalyticService by {
    with(BaseApp.getApplication()) {
        assembly.getInstance(CommonAnalyticService::class.java)
    }
}
