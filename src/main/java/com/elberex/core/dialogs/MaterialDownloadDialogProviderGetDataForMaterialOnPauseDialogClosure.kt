/*
 * Fills a ComponentData with a title block: a TYPE_TITLE type id, the caller's materialTitle as
 * the title, and the localized pause alert text as the description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

class MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure(private val materialTitle: String,
                         private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(materialTitle)
            // The string is looked up on each invoke, so it follows the context's current
            // resources.
            val description = context.getString(R.string.common_downloads_pause_alert_text)
            +DescriptionComponent(description)
        }
    }
}
