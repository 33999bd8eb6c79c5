/*
 * Function object whose each invoke asks the application's assembly for the StringProvider
 * instance, with nothing cached here.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

object MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure2 : () -> StringProvider by {
    with(BaseApp.getApplication()) {
        assembly.getInstance(StringProvider::class.java)
    }
}
