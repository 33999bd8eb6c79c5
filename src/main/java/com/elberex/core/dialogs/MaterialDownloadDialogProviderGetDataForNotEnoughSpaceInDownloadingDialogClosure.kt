/*
 * Fills a ComponentData with a title block: a TYPE_TITLE type id, the no-free-space title and the
 * no-free-space hint, both read from resources, so only a context is needed.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure(private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        // Components are added through with, which resolves each unary plus within the argument's
        // members.
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            val title = context.getString(R.string.common_downloads_no_free_space_on_device_title)
            +TitleComponent(title)
            val description = context.getString(R.string.common_downloads_no_free_space_on_device_hint)
            +DescriptionComponent(description)
        }
    }
}
