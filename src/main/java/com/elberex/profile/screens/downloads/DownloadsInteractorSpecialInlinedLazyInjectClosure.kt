/*
 * Fetches the DownloadsProvider from the application's assembly on every call and keeps no
 * reference of its own.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DownloadsProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure : () -> DownloadsProvider {

    override fun invoke(): DownloadsProvider {
        return BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
    }

}
