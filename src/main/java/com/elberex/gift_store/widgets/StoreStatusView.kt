/*
 * A FrameLayout that inflates the store status layout into itself. Every constructor inflates it,
 * so the child views exist before any setter runs. The setters change the points text, the orders
 * badge and the orders click handler, and they look up their child views lazily by id on first
 * use.
 */
package com.elberex.gift_store.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.gift_store.R

class StoreStatusView : FrameLayout {

    /**
     * The lookups are lazy because the children appear only after prepare has inflated the layout.
     */
    private val userPointsText by lazy { findViewById<TextView>(R.id.points) }
    private val ordersButton by lazy { findViewById<StatusTextView>(R.id.orders) }

    constructor(context: Context) : super(context) { prepare() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { prepare() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare()
    }

    private fun prepare() {
        inflate(context, R.layout.layout_store_status, this)
    }

    /**
     * The text is built by concatenation. For value 5, it joins the fixed prefix, a space, and the
     * plural form chosen for 5, with 5 also filled in as the format argument.
     */
    fun setUserPoints(value: Int) {
        userPointsText.text = string(
            context,
            R.string.giftstore_i_have_text
        ) + " " + quantityString(
            context, R.plurals.common_point_number_text, value, value
        )
    }

    /**
     * The badge is shown with the NEW status and a left drawable; hiding it sets PASSED and clears
     * all four compound drawables with zero ids.
     */
    fun setOrdersBadgeVisible(show: Boolean) {
        if (show) {
            ordersButton.status = StatusMaterial.NEW
            ordersButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.is_new_circle, 0, 0, 0)
        } else {
            ordersButton.status = StatusMaterial.PASSED
            ordersButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Replaces any earlier click listener, and the clicked view is not passed to the callback.
     */
    fun setOnOrdersClickListener(listener: () -> Unit) {
        ordersButton.setOnClickListener { listener() }
    }
}
