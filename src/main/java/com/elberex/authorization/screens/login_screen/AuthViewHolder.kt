/*
 * Binds an OAuth sign-in row: tapping anywhere reports its data to the listener, and refreshState
 * fills the logo and caption from the item's components.
 */
package com.elberex.authorization.screens.login_screen

import android.view.View
import com.elberex.authorization.R
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexButtonView
import kotlinx.android.synthetic.main.item_oauth.view.*

/**
 * Attaches auth component to view
 */
internal class AuthViewHolder(
    itemView: View,
    listener: OnComponentClickListener
) : ComponentHolder(itemView) {

    init {
        // The lambda reads actualData at tap time, so it reports the data from the latest bind.
        itemView.setOnClickListener { listener.onComponentClick(actualData) }
    }

    override fun refreshState(actualData: ComponentData): Unit = with(itemView) {
        // The placeholder goes first; a missing ImageComponent passes null to setImage.
        logo.setPlaceholderRes(R.drawable.ic_oauth)
        logo.setImage(
            (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image
        )
        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)
            ?.description?.let { description ->
                if (description.isNotEmpty()) {
                    // A missing or empty description leaves the earlier caption text in place.
                    oauth.text = description
                }
            }
    }
}
