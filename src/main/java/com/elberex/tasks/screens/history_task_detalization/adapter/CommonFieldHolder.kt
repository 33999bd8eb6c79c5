/*
 * Gives field rows a position-dependent background so that, on tablets, the list reads as one card
 * with rounded ends, while phones always get the plain surface colour.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import com.elberex.core.background
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

abstract class CommonFieldHolder(view: View, private val isTablet: Boolean) : ComponentHolder(view) {

    override fun refreshState(actualData: ComponentData) {

        // Example with 3 items: position 0 gets the top-rounded shape, 2 the bottom-rounded one, 1
        // the surface colour; a single item gets bg_popup. Without a bound adapter the count is
        // taken as 0, so only position 0 matches and gets the top shape.
        if (isTablet) {
            // First, last or single item gets rounded corners on tablets
            if (absoluteAdapterPosition in arrayOf(0, (bindingAdapter?.itemCount ?: 0) - 1) || bindingAdapter?.itemCount == 1) {
                if (bindingAdapter?.itemCount == 1) {
                    itemView.background(R.drawable.bg_popup)
                } else {
                    if (absoluteAdapterPosition == 0) {
                        itemView.background(R.drawable.bg_rect_top_round_12dp)
                    } else {
                        itemView.background(R.drawable.bg_rect_bottom_round_12dp)
                    }
                }
            } else {
                itemView.background(R.color.surface)
            }
        } else {
            itemView.background(R.color.surface)
        }

    }
}
