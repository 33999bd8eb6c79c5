/*
 * Binds a service-message row from a ComponentData whose data map is keyed by component class,
 * filling a status label and a background color.
 */
package com.elberex.core.screens.comments

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.providers.CommonResourcesStringProvider

class ServiceMessageHolder(view: View) : ComponentHolder(view) {
    /**
     * The title view may be absent from the layout, so every use is null-guarded; the background
     * view is required.
     */
    private val message: StatusTextView? = itemView.findViewById(R.id.title)
    private val background: View = itemView.findViewById(R.id.background)

    override fun refreshState(actualData: ComponentData) {
        itemView.visibility = View.VISIBLE
        message?.stringProvider = CommonResourcesStringProvider()
        // Only the first status material is used, and a missing component or empty list gives a
        // null status.
        message?.status = (actualData.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials?.firstOrNull()
        message?.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // color is a resource id resolved through the view's context, and without a ColorComponent
        // the background is set to transparent.
        background.setBackgroundColor((actualData.data[ColorComponent::class.java] as? ColorComponent)?.run {
            ContextCompat.getColor(itemView.context, color)
        } ?: Color.TRANSPARENT)
    }
}
