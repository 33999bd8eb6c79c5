/*
 * Carries the id of the order that a details screen should load.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.screens.ScreenArguments

class OrderDetailsArgument(val orderId: Int) : ScreenArguments
