/*
 * Binds one drawer menu row from a ComponentData map that is keyed by component class.
 * refreshState sets the selected state, the icon, the title and the counter. A row tap sends the
 * holder's data to the listener with the CLICK_ITEM tag.
 */
package com.elberex.core.view.adapters.drawermenu

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class DrawerItemComponentHolder(view: View, val listener: OnComponentClickListener) : ComponentHolder(view) {
    init {
        // The lambda reads actualData when the tap happens, so it reports the data from the most
        // recent bind.
        itemView.setOnClickListener {
            listener.onComponentClick(actualData, DrawerConst.CLICK_ITEM)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.isSelected = actualData.contains(IsSelectedComponent)

        // Each lookup uses a safe cast, so a missing entry gives null. The placeholder is applied
        // only when ImageErrorComponent is present.
        val imageResource = (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.drawableRes
        val imageUrl = (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image?.origin?.url
        Glide.with(itemView.context)
            .asDrawable()
            .apply { imageResource?.let { placeholder(it) } }
            .load(imageUrl)
            .into(itemView.findViewById<AppCompatImageView>(R.id.icon))

        // Without a TitleComponent, the title text is set to null.
        itemView.findViewById<TextView>(R.id.title).text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        itemView.findViewById<CounterBadge>(R.id.item_counter).apply {
            // Without an IsNewCountComponent, the badge is given a count of 0.
            setCount((actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0)
        }
    }
}
