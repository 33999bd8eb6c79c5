/*
 * Returns the NetworkStateProvider held by the application's assembly each time this function
 * object is invoked.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object CartInteractorSpecialInlinedLazyInjectClosure2 : () -> Any {

    /**
     * No result is cached here, so each call repeats the assembly lookup.
     */
    override fun invoke(): Any = BaseApp.getApplication()
        .assembly
        .getInstance(NetworkStateProvider::class.java)
}
