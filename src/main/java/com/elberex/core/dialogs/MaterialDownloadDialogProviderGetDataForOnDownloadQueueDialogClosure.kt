/*
 * Fills a ComponentData with a title block: a TYPE_TITLE type id, the caller's materialTitle as
 * the title, and the localized in-download-queue text as the description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * materialTitle is stored as given, and the same string goes to TitleComponent on every invoke.
 */
class MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure(private val materialTitle: String,
                                 private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(materialTitle)
            val description = context.getString(R.string.common_downloads_in_download_queue_now_text)
            +DescriptionComponent(description)
        }
    }
}
