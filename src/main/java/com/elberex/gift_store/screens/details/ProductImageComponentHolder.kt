/*
 * Shows one product image in a component list. It finds the image view once when created, and each
 * `refreshState` pushes the data's image into that view.
 */
package com.elberex.gift_store.screens.details

import android.view.View
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.gift_store.R

class ProductImageComponentHolder(
        view: View
) : ComponentHolder(view) {

    private val image = view.findViewById<ElberexImageComponentView>(R.id.image)

    override fun refreshState(actualData: ComponentData) {
        // If the data has no `ImageComponent` entry, or the entry is another type, `null` is
        // passed to `setImage`.
        image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
    }
}
