/*
 * Fills a ComponentData with the title block for a no-free-space message: a TYPE_TITLE type id,
 * then a title and a description both read from string resources, so no caller data is needed.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure(private val context: Context): (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            // Unlike the pause and queue title blocks, the title here is a fixed resource rather
            // than a material name.
            val title = context.getString(R.string.common_downloads_no_free_space_on_device_title)
            +TitleComponent(title)
            val description = context.getString(R.string.common_downloads_no_free_space_on_device_hint)
            +DescriptionComponent(description)
        }
    }
}
