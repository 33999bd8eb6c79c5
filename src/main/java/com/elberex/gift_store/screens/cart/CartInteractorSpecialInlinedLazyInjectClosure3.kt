/*
 * Returns the ShopUserStorage held by the application's assembly each time this function object is
 * invoked.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.gift_store.data.ShopUserStorage

object CartInteractorSpecialInlinedLazyInjectClosure3 : () -> Any {

    /**
     * Result is typed Any, so callers must cast it.
     */
    override fun invoke(): Any = BaseApp.getApplication()
        .assembly
        .getInstance(ShopUserStorage::class.java)
}
