/*
 * Fills a ComponentData with a download-first text button: a TYPE_TEXT_BTN type id, the localized
 * download-this-first label, a "positive" indicator, the "download_first" type string and the
 * IsDialogComponent marker.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

class MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure2(private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            // Each positive button in these dialogs carries its own type string; here it is
            // "download_first", not "continue" or "to_storage".
            val downloadFirstButtonText = context.getString(R.string.common_download_this_first_button)
            +ButtonComponent(downloadFirstButtonText)
            +IndicatorComponent("positive")
            +TypeStringComponent("download_first")
            +IsDialogComponent
        }
    }
}
