/*
 * Returns the GiftStoreStringProvider held by the application's assembly each time this function
 * object is invoked.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.GiftStoreStringProvider

object CartInteractorSpecialInlinedLazyInjectClosure4 : () -> Any {

    /**
     * No result is cached here, so each call repeats the assembly lookup.
     */
    override fun invoke(): Any = BaseApp.getApplication()
        .assembly
        .getInstance(GiftStoreStringProvider::class.java)
}
