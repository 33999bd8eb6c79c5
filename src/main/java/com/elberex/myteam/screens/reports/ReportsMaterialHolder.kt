/*
 * Binds a report material row. refreshState fills the title and description view and shows the
 * image from an ImageComponent, using a placeholder from an ImageErrorComponent when one is
 * present. The row becomes clickable when it carries both an id and a type id, and clicks hand the
 * whole ComponentData to the ComponentClickListener. The layout's arc diagram is hidden for this
 * row.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.TitleDescriptionComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

class ReportsMaterialHolder(view: View, val componentClickListener: ComponentClickListener) : ExpandableViewHolder<Presenter<*, *, *, *>>(view, emptyPresenter) {
    /**
     * These views are looked up once at construction and reused on every rebind.
     */
    private val info = itemView.findViewById<TitleDescriptionComponentView>(R.id.info)
    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val diagram = itemView.findViewById<ArcSectorDiagram>(R.id.diagram)

    init {
        diagram.visibility = View.GONE
    }


    override fun refreshState(actualData: Any?) {
        val data = actualData as ComponentData
        info.setComponent(data)

        val imageBitmap = (data.data[ImageComponent::class.java] as? ImageComponent)?.image
        (data.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.also {
            image.placeholder =
                ContextCompat.getDrawable(
                    itemView.context,
                    it.drawableRes
                )
        }
        // imageBitmap is null when the data has no ImageComponent.
        image.setImage(imageBitmap)
        // Both components must be present; otherwise this call sets no listener.
        if (data.data[IdComponent::class.java] is IdComponent && data.data[TypeIdComponent::class.java] is TypeIdComponent) {
            itemView.setOnClickListener {
                componentClickListener.onClickComponent(data)
            }
        }
    }
}
