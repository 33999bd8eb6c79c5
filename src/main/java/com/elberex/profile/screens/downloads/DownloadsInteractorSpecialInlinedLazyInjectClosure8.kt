/*
 * Resolves the InfoRepository from the application's assembly on every call and stores nothing.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.info.services.repo.InfoRepository

object DownloadsInteractorSpecialInlinedLazyInjectClosure8 : () -> InfoRepository {

    override fun invoke(): InfoRepository {
        return BaseApp.getApplication().assembly.getInstance(InfoRepository::class.java)
    }

}
