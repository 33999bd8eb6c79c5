/*
 * Builds the component set for one download row from a Download bean. The row gets the title,
 * entity id, module id with its configured title (or "" when no configuration is found), the
 * downloadable, the entity type, a 0 to 100 progress range and the file size, with 0 when no size
 * is known. It then gets an image or fallback icon, the bean itself and its status string. The
 * interactor supplies the module configuration and the icon, and its updateDownloadProgress is
 * called only after every component is in place.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsInteractiveComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.Download
import com.elberex.info.data.downloadable.InfoDownloadable

internal class DownloadsInteractorGetDownloadsInlinedMapNotNullLambda1(
        private val download: Download,
        private val interactor: DownloadsInteractor
) : (ComponentData) -> Unit {

    override fun invoke(components: ComponentData) {
        with(components) {
            +TitleComponent(download.name)
            +IdComponent(download.entityId)
            +ModuleComponent(download.moduleId, interactor.manager.getModuleConfiguration(download.moduleId)?.title ?: "")
            +DownloadableComponent(download.downloadable)
            // Only an InfoDownloadable whose isInteractive is true gets the marker, while any
            // other downloadable or a null one gets none.
            if ((download.downloadable as? InfoDownloadable)?.isInteractive == true) {
                +IsInteractiveComponent
            }
            +TypeStringComponent(download.entityType)
            +ProgressComponent(0f, 100f)
            +IsFileComponent(download.downloadable?.size ?: 0L)
            // An image that reports no size at all is treated as missing, so it is turned into
            // null here.
            download.image?.let {
                if (it.hasAnySize()) it else null
            }.apply {
                // A null here covers both a download with no image and an image without any size.
                if (this != null) {
                    +ImageComponent(this)
                } else {
                    // The fallback icon is chosen by the download's entity type.
                    val icon = interactor.iconProvider.getIcon(download.entityType)
                    +ImageErrorComponent(icon)
                }
            }
            +ItemComponent(download)
            +DownloadStatusStringComponent(download.status)
            // This runs last, so the progress update works on the fully built row rather than a
            // partial one.
            interactor.updateDownloadProgress(components)
        }
    }

}
