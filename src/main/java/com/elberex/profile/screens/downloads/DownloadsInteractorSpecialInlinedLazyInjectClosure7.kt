/*
 * Looks up the InfoCompoundProvider in the application-wide assembly each time it is called and
 * holds no reference.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.info.data.providers.InfoCompoundProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure7 : () -> InfoCompoundProvider {

    override fun invoke(): InfoCompoundProvider {
        return BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
    }

}
