/*
 * Binds one row of the quality chooser list. It shows the row's title and shows or hides the check
 * mark by selection. Clicks go to the shared listener with the "QUALITY" tag, which lets the
 * receiver tell quality picks from speed picks.
 */
package com.elberex.core.screens.videoplayer.exoPlayer.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

/**
 * Холдер качества
 */
class QualityHolder(view: View, val clickListener: OnComponentClickListener) : ComponentHolder(view) {
    override fun refreshState(actualData: ComponentData) {
        // The listener is set again on every bind, so a recycled view reports the item it now
        // shows rather than an earlier one.
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData, "QUALITY")
        }
        val title = itemView.findViewById<TextView>(R.id.title)
        // If the TitleComponent is missing or of the wrong type, the text is set to null and the
        // title shows empty.
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // A row counts as selected when an IsSelectedComponent entry is present, whatever its
        // contents. GONE frees the icon's space instead of leaving a gap.
        if (actualData.data[IsSelectedComponent::class.java] is IsSelectedComponent) {
            itemView.findViewById<ElberexImageComponentView>(R.id.check).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ElberexImageComponentView>(R.id.check).visibility = View.GONE
        }
    }
}
