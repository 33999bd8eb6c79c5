/*
 * Wraps one Image as a function over ComponentData that adds an ImageComponent to the builder it
 * receives.
 */
package com.elberex.gift_store.screens.details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent

internal class ShopDetailsPresenterOnRefreshClosure1x3x1x1(private val image: Image) : (ComponentData) -> Unit {
    override fun invoke(builder: ComponentData) {
        builder += ImageComponent(image)
    }

}
