package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

/**
 * Formatter input; without a gift the link opens the store's home screen.
 */
class GiftStoreFormatterArguments(
    moduleId: Int,
    val gift: Int? = null,
    val showBackButton: Boolean = false
) : RouterFormatterArguments(moduleId)
