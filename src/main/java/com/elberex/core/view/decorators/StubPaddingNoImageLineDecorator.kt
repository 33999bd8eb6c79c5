package com.elberex.core.view.decorators

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * Divider line inset from the item's sides, for rows with text only; grouped positions get none.
 */
class StubPaddingNoImageLineDecorator @JvmOverloads constructor(
    context: Context,
    group: ((RecyclerView, position: Int) -> Boolean)? = null
) : StubLineDecorator(context, R.drawable.decorator_list_divider_left_right_padding, group)
