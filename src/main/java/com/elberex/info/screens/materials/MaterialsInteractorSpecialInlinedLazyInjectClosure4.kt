/*
 * Holds no DownloadManager itself; each call goes back to BaseApp's application assembly and
 * returns what that lookup gives.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

// Resolves the DownloadManager from the application assembly
object MaterialsInteractorSpecialInlinedLazyInjectClosure4 : () -> DownloadManager {

    override fun invoke(): DownloadManager =
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
}
