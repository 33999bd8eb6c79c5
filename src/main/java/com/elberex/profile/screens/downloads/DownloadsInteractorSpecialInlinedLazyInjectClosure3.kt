/*
 * Looks up the DownloadManager in the application-wide assembly on each call and holds no state.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

object DownloadsInteractorSpecialInlinedLazyInjectClosure3 : () -> DownloadManager {

    override fun invoke(): DownloadManager {
        return BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
    }

}
