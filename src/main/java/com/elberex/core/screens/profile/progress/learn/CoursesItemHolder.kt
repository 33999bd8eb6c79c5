/*
 * Renders one TrainingItem as a course card in a MaterialComponentView and reports a click as
 * "training" plus the item's id. Binding builds a MaterialDataDs from the item's name and an
 * optional NEW tag, sets a wide placeholder, then picks either the wide image or the regular
 * image.
 */
package com.elberex.core.screens.profile.progress.learn

import android.view.View

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.results_widget.TrainingItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class CoursesItemHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<TrainingItem, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    init {
        itemView.setOnClickListener {
            presenter.onWidgetClick("training", actualData.id, null)
        }
    }

    override fun refreshState(actualData: TrainingItem) {
        // An id of -1 skips all binding and leaves the card's views as they were.
        if (actualData.id != -1) {
            val tags = mutableListOf<StatusMaterial>()
            // Only isNew == 1 adds the NEW tag; any other value leaves tags empty.
            if (actualData.isNew == 1) tags.add(StatusMaterial.NEW)
            itemView.findViewById<MaterialComponentView>(R.id.material_view).setMaterial(
                MaterialDataDs(
                    actualData.name,
                    "",
                    "",
                    tags,
                    0,
                    0,
                    MaterialDataTypeDs.COURSE
                )
            )

            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setPlaceholderWide(R.drawable.ic_stub_wide_material_component)

            // A null imageWide, or one where hasAnySize is false, falls back to image. For
            // example, imageWide = null sets image as the wide image.
            if (actualData.imageWide?.hasAnySize() == true) {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setWideImage(actualData.imageWide)
            } else {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setWideImage(actualData.image)
            }
        }
    }
}
