/*
 * Carries the id, action string and home-screen skip flag that open the gift store module, plus
 * two action constants.
 */
package com.elberex.gift_store

import com.elberex.modules.ModuleArguments

class GiftStoreModuleArguments(
        val id: Int,
        val action: String,
        val skipHomeScreen: Boolean = false
) : ModuleArguments {
    companion object {
        const val ACTION_PRODUCT_DETAILS = "product_details"
        const val ACTION_ORDER_DETAILS = "order_details"
    }
}
