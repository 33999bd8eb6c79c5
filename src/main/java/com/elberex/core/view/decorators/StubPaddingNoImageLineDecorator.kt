/*
 * Passes 16dp, converted to whole pixels for the screen density, to StubLineDecorator as both side
 * insets, and passes the group callback through unchanged.
 */
package com.elberex.core.view.decorators

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider line inset 16dp from the item's sides, for rows with text only; grouped positions get
 * none.
 */
class StubPaddingNoImageLineDecorator @JvmOverloads constructor(
    context: Context,
    group: ((RecyclerView, position: Int) -> Boolean)? = null
) : StubLineDecorator(context, inset(context), inset(context), group) {

    private companion object {
        /**
         * toInt truncates: at density 2.625, 16 × 2.625 = 42.0 gives 42 px, and at density 0.75 it
         * gives 12 px.
         */
        fun inset(context: Context) = (16 * context.resources.displayMetrics.density).toInt()
    }
}
