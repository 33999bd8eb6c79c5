/*
 * Extension functions that apply a ComponentData's optional parts to custom views. The image view
 * takes an error description, a corner radius chosen by style, and the image, which is cleared
 * when absent. The arc diagram is shown with its maximum and sectors when an ArcSectorComponent
 * exists, and hidden otherwise.
 */
package com.elberex.core.data.components

import android.view.View

import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.dp
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.image.ElberexImageView
import com.elberex.commonresources.data.api.Image

fun ElberexImageView.setComponent(component: ComponentData) {

    (component.data[ImageErrorDescComponent::class.java] as? ImageErrorDescComponent)?.let {
        setErrorDesc(it.errorDesc)
    }

    (component.data[ImageStyleComponent::class.java] as? ImageStyleComponent)?.let {
        when (it.type) {
            // The radius is half the layout width, so a 48-pixel-wide view gets 24f.
            ImageStyleComponent.CIRCLE -> setRadius(layoutParams.width / 2f)
            ImageStyleComponent.ROUNDED -> setRadius(context.dp(8f))
            ImageStyleComponent.SQUARE -> setRadius(0f)
        }
    }

    (component.data[ImageComponent::class.java] as? ImageComponent)?.let {
        // Only this branch sets visibility; without an ImageComponent the image is cleared and
        // visibility is left unchanged.
        visibility = View.VISIBLE
        setImage(it.image)
    } ?: apply { setImage(null as Image?) }
}

fun ArcSectorDiagram.setComponent(data: ComponentData, smoothDrawing: Boolean) {
    (data.data[ArcSectorComponent::class.java] as? ArcSectorComponent)?.let {
        visibility = View.VISIBLE
        setMaxCount(it.max.toFloat())
        // Each percent value becomes one SectorItem; smoothDrawing is passed through to setValues.
        setValues(it.percents.map { item -> SectorItem(context, item) }, smoothDrawing)
    } ?: apply { visibility = View.GONE }
}
