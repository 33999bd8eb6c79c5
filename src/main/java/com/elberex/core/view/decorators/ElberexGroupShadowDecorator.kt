/*
 * Ties ShadowItemDecorator to the down and up shadow drawables. By default no position is grouped,
 * so every item gets a bottom shadow.
 */
package com.elberex.core.view.decorators

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

class ElberexGroupShadowDecorator(
    context: Context,
    group: (RecyclerView, position: Int) -> Boolean = { _, _ -> false }
) : ShadowItemDecorator(context, R.drawable.decorator_shadow_down, R.drawable.decorator_shadow_up, group)
