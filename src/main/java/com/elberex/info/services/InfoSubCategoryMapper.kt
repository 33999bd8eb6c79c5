/*
 * Maps a subcategory into a group card whose ListComponent holds one child card per material, with
 * materials sorted by descending order. Each child carries identity, parent subcategory id, title,
 * description, flags and an idle download state, plus either link data or a downloadable,
 * depending on the material kind. While the children are built, a shared counter tallies new
 * materials, and the group receives that total.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.local.InfoSubCategory

internal class InfoSubCategoryMapper : Mapper<InfoSubCategory, ComponentData> {
    override fun map(from: InfoSubCategory): ComponentData {
        // The group card's ParentIdComponent carries the subcategory's own id, while each child's
        // carries material.subcategoryId.
        return ComponentData {
            +IdComponent(from.id)
            +IsGroupComponent
            +ParentIdComponent(from.id)
            +OrderComponent(from.order)
            +TitleComponent(from.title)
            +ItemComponent(from)
            // Incremented inside the child builders; map runs eagerly, so the count is final when
            // IsNewCountComponent is added below, which must stay after transform.
            var newCount = 0

        val transform  = from.materials
            .sortedByDescending { it.order }.map { material ->
                ComponentData {
                    +IdComponent(material.id)
                    +ParentIdComponent(material.subcategoryId)
                    +TitleComponent(material.title)
                    +ItemComponent(material)
                    +OrderComponent(material.order)
                    +material.image?.let { ImageComponent(it) }
                    +DescriptionComponent(material.shortDescription)
                    // Only materials with a non-null statistic whose isNew is true are counted and
                    // flagged, e.g. three materials with two new give a count of 2.
                    material.statistic?.let {
                        if (it.isNew) {
                            ++newCount
                            +IsNewComponent
                        }
                    }
                    if (material.isFavorite) {
                        +IsFavoriteComponent
                    }
                    +PdfSettingsComponent(material.customSettings)
                    // Link materials get a LinkUseTokenComponent with their url and token flag and
                    // never a DownloadableComponent; other materials get one only when its size is
                    // above zero.
                    if (material.isLink) {
                        +LinkUseTokenComponent(material.url ?: "", material.useIntegrationToken)
                    } else {
                        material.downloadable?.takeIf { it.size > 0 }
                            ?.let { +DownloadableComponent(it) }
                    }
                    +DownloadStatusComponent(DownloadStatus.NONE)
            +DownloadStatusStringComponent(material.download?.status ?: "none")
                    +ProgressComponent(0f, 0f)
                    +IsFileComponent(material.size)
                }
            }


            +IsNewCountComponent(newCount)
            +ListComponent(transform)
        }
    }
}
