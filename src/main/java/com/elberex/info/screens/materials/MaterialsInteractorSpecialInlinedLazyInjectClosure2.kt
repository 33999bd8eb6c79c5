/*
 * Calling it returns whatever NetworkStateProvider the application's assembly yields at that
 * moment; nothing is cached here, so repeated calls repeat the lookup.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

// Resolves the NetworkStateProvider from the application assembly
object MaterialsInteractorSpecialInlinedLazyInjectClosure2 : () -> NetworkStateProvider {

    override fun invoke(): NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
}
