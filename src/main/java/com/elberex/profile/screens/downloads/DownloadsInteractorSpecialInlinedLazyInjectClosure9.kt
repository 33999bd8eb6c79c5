/*
 * Fetches the FilterByContentTypeProvider from the application's assembly each time it is invoked,
 * keeping no state of its own.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FilterByContentTypeProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure9 : () -> FilterByContentTypeProvider {

    override fun invoke(): FilterByContentTypeProvider {
        return BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)
    }
}
