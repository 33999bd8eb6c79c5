/*
 * Builds the display strings for the gift store from Android resources and the shared time
 * formatter. Both dependencies are looked up lazily from the application's assembly, so nothing is
 * resolved until a method first needs it. Prices and item counts go through plural resources, and
 * dates go through the time handler in two formats: one for order headers and one with a two-digit
 * year for availability. Error codes are mapped to fixed messages.
 */
package com.elberex.gift_store

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.string

class GiftStoreStringProvider {
    /**
     * Resolved on first access, so the application and its assembly must already exist before any
     * string is requested.
     */
    private val context: Context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }
    private val timeHandler: TimeHandler by lazy { BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java) }

    fun getCountString(value: Int): String {
        return context.getString(R.string.giftstore_1_item_text, value)
    }

    private fun getDateString(time: Long): String {
        return timeHandler.getFormattedDate(time)
    }

    private fun getDateYYString(time: Long): String {
        return timeHandler.getDateWithYY(time)
    }

    fun getAvailableTillString(it: Long): String {
        // The label and the formatted date are joined with a single space.
        return "${context.getString(R.string.giftstore_available_till_text)} ${getDateYYString(it)}"
    }

    fun getPriceString(it: Int): String {
        // The same value both selects the plural form and fills the placeholder.
        return quantityString(context, R.plurals.common_point_number_text, it, it)
    }

    // Maps order error codes to their messages; unknown codes give an empty string
    fun getErrorCodeString(code: Int): String {
        return when (code) {
            ErrorCodes.PRODUCT_NOT_AVAILABLE -> string(context, R.string.giftstore_not_available_text)
            ErrorCodes.NO_MORE_PRODUCTS -> string(context, R.string.giftstore_not_enough_text)
            ErrorCodes.NO_MORE_POINTS -> string(context, R.string.giftstore_not_enough_points_text)
            else -> ""
        }
    }

    fun getOrderFromString(id: Int, date: Long): String {
        // The order id and the formatted date fill the two placeholders in that order.
        return context.getString(R.string.giftstore_order_n_dated_n_text, id, getDateString(date))
    }

    fun getOrderCountAndPriceString(amount: Int, price: Long): String {
        // The amount picks the plural form and also fills it. For the price, the plural form is
        // chosen from the value narrowed to Int, while the full Long is what gets displayed.
        return "${quantityString(context, R.plurals.giftstore_place_order_for_d_points_button, amount, amount)}" +
                " ${quantityString(context, R.plurals.common_point_number_text, price.toInt(), price)}"
    }

    fun getNotAvailableString(): String {
        return string(context, R.string.giftstore_not_available_text)
    }
}
