/*
 * Binds one favorite, given as ComponentData keyed by component class, into a
 * MaterialComponentView and sends taps to the presenter under "favorites". The card container and
 * the rest of the item take separate paths. The container sends FavoriteClickArguments plus a
 * callback that reports this row's adapter position to the owner. The rest of the item sends the
 * raw data. Both do nothing when the data has no IdComponent.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView

class FavoriteHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    val callback: (Int) -> Unit
) :
    ComponentHolder(view) {

    init {
        itemView.findViewById<View>(R.id.favorite_card_container).setOnClickListener {
            val idComponent = actualData.data[IdComponent::class.java] as? IdComponent
            idComponent?.let {
                presenter.onWidgetClick(
                    "favorites",
                    it.id,
                    FavoriteClickArguments(actualData, "favorites")
                ) {
                    // The position is read when the presenter calls back, not at tap time, so it
                    // reflects where the row sits at that moment.
                    callback(absoluteAdapterPosition)
                }
            }
        }
        itemView.setOnClickListener {
            (actualData.data[IdComponent::class.java] as? IdComponent)?.let {
                presenter.onWidgetClick("favorites", it.id, arg = actualData)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.findViewById<MaterialComponentView>(R.id.material_view).setMaterial(actualData)
        // The type "team" adds a placeholder and a wide image on top of setMaterial. Any other
        // type, or no TypeStringComponent at all, uses setMaterial alone.
        val isTeams = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)
            ?.type == "team"
        if (isTeams) {
            (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                // Without an ImageErrorComponent, the placeholder stays as setMaterial left it.
                itemView.findViewById<MaterialComponentView>(R.id.material_view).setPlaceholder(it.drawableRes)
            }
            // This receives null when the data has no ImageWideErrorResourceComponent.
            itemView.findViewById<MaterialComponentView>(R.id.material_view).setImage(
                (actualData.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)
                    ?.image
            )
        }
    }
}
