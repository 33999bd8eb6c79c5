/*
 * Holds gift store settings deserialized by Gson; both fields are nullable, so missing JSON keys
 * leave them null.
 */
package com.elberex.gift_store.screens

import com.google.gson.annotations.SerializedName

class GiftStoreModuleSettings(
        @SerializedName("store_support_email")
        val storeSupportEmail: String?,
        @SerializedName("user_can_mark_order_not_received")
        val userCanChangeStatus: Int?
)
