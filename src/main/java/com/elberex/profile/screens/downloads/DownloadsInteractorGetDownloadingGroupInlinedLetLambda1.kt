/*
 * Fills a group component for downloads still in progress. The group is tagged "downloading" and
 * its title comes from the profile strings, which are given the item count so the label can
 * reflect it. It also gets a cancel-all description and holds the items as a nested list.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent

internal class DownloadsInteractorGetDownloadingGroupInlinedLetLambda1(
        private val items: List<ComponentData>,
        private val interactor: DownloadsInteractor
) : (ComponentData) -> Unit {

    override fun invoke(components: ComponentData) {
        with(components) {
            +TypeStringComponent("downloading")
            +TitleComponent(interactor.profileStringProvider.getDownloading(items.size))
            +DescriptionComponent(interactor.profileStringProvider.getCancelAll())
            +ListComponent(items)
        }
    }

}
