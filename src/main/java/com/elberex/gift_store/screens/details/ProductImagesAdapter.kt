/*
 * Builds a component adapter in which every row is a `ProductImageComponentHolder` inflated from
 * the `item_details_image` layout.
 */
package com.elberex.gift_store.screens.details

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ProductImagesAdapter : ComponentAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // `viewType` and `presenter` are ignored, so every row uses the same layout and holder
        // type.
        return ProductImageComponentHolder(inflateView(parent, R.layout.item_details_image))
    }
}
