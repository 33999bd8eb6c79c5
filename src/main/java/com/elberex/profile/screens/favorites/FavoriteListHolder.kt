/*
 * Binds one favorite material row: refreshState lays out the image, title and description from the
 * component map of the bound ComponentData. The two click listeners set up in init forward the
 * row's fields to FavoriteMaterialsListPresenter. Both listeners read the inherited actualData at
 * tap time rather than capturing values at construction, so they act on whatever data was bound
 * last. The "team" type is the one case that switches to the circular image_stub view; every other
 * type, including the empty default, uses image_wide.
 */
package com.elberex.profile.screens.favorites

import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder

import kotlinx.android.synthetic.main.item_favorite_list_holder.view.*

class FavoriteListHolder(
    view: View,
    presenter: FavoriteMaterialsListPresenter
) : ComponentHolder(view) {

    init {
        itemView.setOnClickListener {
            // Missing components fall back to fixed defaults: id and parentId become 0, type an
            // empty string and moduleId -1, while lastEdit stays null.
            val id = (actualData.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
            val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
            val parentId = (actualData.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
            val lastEdit = (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
            val moduleId = (actualData.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId ?: -1
            presenter.onMaterialClick(
                type,
                id,
                parentId,
                moduleId,
                lastEdit
            )
        }
        // Beyond the row-tap fields, this also sends the title, a text that is the InfoComponent
        // url when present and otherwise the StringOptionComponent option or an empty string, and
        // the holder's adapter position at click time.
        itemView.favorite_actions.setOnClickListener {
            val id = (actualData.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
            val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
            val title = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
            val parentId = (actualData.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
            val description = (actualData.data[StringOptionComponent::class.java] as? StringOptionComponent)?.option ?: ""
            val url = (actualData.data[InfoComponent::class.java] as? InfoComponent)?.info
            val lastEdit = (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
            val moduleId = (actualData.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId ?: -1
            presenter.onMaterialActionsClick(
                type,
                id,
                title,
                url ?: description,
                parentId,
                moduleId,
                lastEdit,
                absoluteAdapterPosition
            )
        }
    }

    // The parameter shadows the inherited actualData, so this method reads only the data passed
    // in.
    override fun refreshState(actualData: ComponentData) {
        val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
        val url = (actualData.data[InfoComponent::class.java] as? InfoComponent)?.info
        // Visibility and style are set on every bind, so a recycled holder does not keep the
        // previous row's layout; for example, type "team" shows only image_stub as a circle.
        if (type == "team") {
            itemView.image_stub.isVisible = true
            itemView.image_wide.isVisible = false
            itemView.image_stub.setStyle(ElberexImageComponentView.Style.Circle)
        } else {
            itemView.image_stub.isVisible = false
            itemView.image_wide.isVisible = true
            itemView.image_stub.setStyle(ElberexImageComponentView.Style.Squad)
        }
        (actualData.data[ImageComponent::class.java] as? ImageComponent)?.let {
            val image = it.image
            if (image != null) {
                if (type != "team") {
                    itemView.image_wide.setImage(image)
                } else {
                    itemView.image_stub.setImage(image)
                }
            }
        } ?: run {
            // Without an ImageComponent, the stub is shown for every type, so a non-team row
            // displays both views; placeholders and cleared images follow only when an
            // ImageErrorComponent exists.
            itemView.image_stub.isVisible = true
            (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                val stub = it.drawableRes
                if (type != "team") {
                    itemView.image_stub.placeholder = (
                        ContextCompat.getDrawable(
                            itemView.context,
                            stub
                        )
                    )
                    // The wide view gets the core stub drawable, not the component's own resource.
                    itemView.image_wide.placeholder = (
                        ContextCompat.getDrawable(
                            itemView.context,
                            com.elberex.core.R.drawable.bg_ic_stub
                        )
                    )
                } else {
                    itemView.image_stub.placeholder = (
                        ContextCompat.getDrawable(
                            itemView.context,
                            stub
                        )
                    )
                    itemView.image_wide.placeholder = null
                }
                itemView.image_wide.setImage(null)
                itemView.image_stub.setImage(null)
            }
        }
        itemView.title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // The url outranks DescriptionComponent here, as in the actions click, though the fallback
        // there is StringOptionComponent instead.
        itemView.description.text = url
            ?: (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
    }
}
