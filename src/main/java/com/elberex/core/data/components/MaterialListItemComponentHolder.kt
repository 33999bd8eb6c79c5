/*
 * List row that renders a ComponentData. Title and description always go to the info view, then
 * either the arc sector diagram or the image is shown and the other is hidden. When a listener is
 * given, clicks report the holder's actualData as it is at click time.
 */
package com.elberex.core.data.components

import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.TitleDescriptionComponentView

open class MaterialListItemComponentHolder(
    itemView: View,
    listener: OnComponentClickListener? = null
) : ComponentHolder(itemView) {

    /**
     * Without a listener no click handler is set, so this holder does not make the row clickable.
     */
    init {
        listener?.let {
            itemView.setOnClickListener {
                listener.onComponentClick(actualData)
            }
        }
    }

    override fun refreshState(componentData: ComponentData) {
        itemView.findViewById<TitleDescriptionComponentView>(R.id.info)
            .setComponent(componentData)


        val arcSector = componentData.data[ArcSectorComponent::class.java]
        // The check is on type, so a value of another type under this key takes the image branch.
        if (arcSector is ArcSectorComponent) {
            itemView.findViewById<ArcSectorDiagram>(R.id.diagram)
                .setComponent(componentData, false)
            itemView.findViewById<ElberexImageComponentView>(R.id.image)
                .visibility = View.GONE
        } else {
            itemView.findViewById<ElberexImageComponentView>(R.id.image)
                .visibility = View.VISIBLE
            // The placeholder is reassigned on every refresh, so a missing ImageErrorComponent
            // sets it to null instead of keeping one from a recycled row.
            itemView.findViewById<ElberexImageComponentView>(R.id.image).placeholder =
                (componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                    ContextCompat.getDrawable(itemView.context, it.drawableRes)
                }
            (componentData.data[ImageComponent::class.java] as? ImageComponent)?.image?.let {
                // An image with no size is cleared rather than loaded.
                if (it.hasAnySize()) {
                    itemView.findViewById<ElberexImageComponentView>(R.id.image)
                        .setImage(it)
                } else {
                    itemView.findViewById<ElberexImageComponentView>(R.id.image)
                        .setImage(null)
                }
            }
            // Also clears the view when there is no ImageComponent or no image, so a recycled row
            // does not keep the previous picture.
            if ((componentData.data[ImageComponent::class.java] as? ImageComponent)?.image == null) {
                itemView.findViewById<ElberexImageComponentView>(R.id.image)
                    .setImage(null)
            }
            itemView.findViewById<ArcSectorDiagram>(R.id.diagram).visibility = View.GONE
        }
    }
}
