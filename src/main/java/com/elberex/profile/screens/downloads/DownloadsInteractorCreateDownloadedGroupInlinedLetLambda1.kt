/*
 * Fills a group component that describes completed downloads. The group is tagged "download" and
 * titled with the downloaded label followed by the combined size of all items. It also gets a
 * delete-all description and holds the items as a nested list. Every label and size unit comes
 * from the interactor's two string providers.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.utils.FileSizeUtils

internal class DownloadsInteractorCreateDownloadedGroupInlinedLetLambda1(
        private val items: List<ComponentData>,
        private val interactor: DownloadsInteractor
) : (ComponentData) -> Unit {

    override fun invoke(components: ComponentData) {
        with(components) {
            +TypeStringComponent("download")
            // Each item adds its DownloadableComponent size, and a missing component, downloadable
            // or size counts as 0L, so an empty list totals 0.
            val totalSize = items.mapNotNull { (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.size ?: 0L }.sum()
            // The raw summed size is turned into display text using the interactor's unit list.
            val readableSize = FileSizeUtils.readableFileSizeAdvertised(totalSize, interactor.stringProvider.sizeUnitList)
            +TitleComponent("${interactor.profileStringProvider.getDownloaded()} $readableSize")
            +DescriptionComponent(interactor.profileStringProvider.getDeleteAll())
            +ListComponent(items)
        }
    }

}
