/*
 * Resolves the NetworkStateProvider from the assembly of the current application every time it is
 * invoked, without storing the result.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object DownloadsInteractorSpecialInlinedLazyInjectClosure4 : () -> NetworkStateProvider {

    override fun invoke(): NetworkStateProvider {
        return BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

}
