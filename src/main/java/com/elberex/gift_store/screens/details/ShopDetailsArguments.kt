/*
 * Carries an optional title and a product id into the details screen.
 */
package com.elberex.gift_store.screens.details

import com.elberex.screens.ScreenArguments

class ShopDetailsArguments(
    val title: String? = null,
    val id: Int = 0
) : ScreenArguments
