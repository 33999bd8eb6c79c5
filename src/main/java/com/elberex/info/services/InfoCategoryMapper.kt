/*
 * Turns one stored info category into a ComponentData card for display, built by adding components
 * inside the ComponentData block. The card holds identity, title, an optional image, a material
 * count summed over all subcategories, a new-material count, and a download state that starts
 * idle. When the category has html content, the card also gets a size-based download description
 * and one file chosen by the injected isTablet flag. Both string providers come from the
 * application's assembly, so the mapper must be created after that assembly is ready.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterial
import javax.inject.Inject

internal class InfoCategoryMapper @Inject internal constructor(@IsTablet val isTablet: Boolean) :
    Mapper<InfoCategory, ComponentData> {

    /**
     * Resolved once when the mapper is constructed, unlike stringProvider below, which is fetched
     * on first use inside map.
     */
    private val infoStringProvider =
        BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)
    private val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    override fun map(from: InfoCategory): ComponentData {
        return ComponentData {
            +IdComponent(from.id)
            +TitleComponent(from.title)
            +from.image?.let { ImageComponent(it) }
            // A downloadable with size zero or less adds no DownloadableComponent.
            from.downloadable?.takeIf { it.size > 0 }?.let { +DownloadableComponent(it) }

            val allMaterials = arrayListOf<InfoMaterial>()
            from.subcategories.forEach { category ->
                allMaterials.addAll(category.materials)
            }
            // Counts materials across every subcategory, e.g. subcategories holding 3 and 2
            // materials give getSMaterials(5).
            val text = stringProvider.getSMaterials(allMaterials.size)
            +DescriptionComponent(text)

            +DownloadStatusComponent(DownloadStatus.NONE)
            +DownloadStatusStringComponent(from.download?.status ?: "none")
            +ProgressComponent(0f, 0f)

            val sortedMaterials = arrayListOf<InfoMaterial>()
            from.subcategories.sortedByDescending { it.order }.forEach { category ->
                sortedMaterials.addAll(category.materials)
            }
            +IsNewCountComponent(sortedMaterials.count { it.statistic?.isNew == true })
            +IsNewComponent.takeIf { from.statistic?.isNew == true }
            // The size text becomes a second DescriptionComponent after the material count, and
            // unlike the check above it is added for any downloadable size.
            from.html?.let { pdf ->
                from.downloadable?.let {
                    val readableText = infoStringProvider.getDownloadString(
                        FileSizeUtils.readableFileSizeAdvertised(
                            it.size,
                            stringProvider.sizeUnitList
                        )
                    )
                    +DescriptionComponent(readableText)
                }
                +(if (isTablet) {
                    // Tablets get the desktop file and other devices the mobile one; a null file
                    // yields null rather than an ApiFileComponent.
                    pdf.desktop
                } else {
                    pdf.mobile
                })?.let { ApiFileComponent(it) }
            }
        }
    }
}
