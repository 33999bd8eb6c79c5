/*
 * Fills a ComponentData with a text button: a TYPE_TEXT_BTN type id, the localized in-downloading
 * label, a "positive" indicator, the "to_downloads" type string and the IsDialogComponent marker.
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

class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure3(private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            // Label and type string are set independently; changing the resource leaves
            // "to_downloads" as it is.
            val downloadingButtonText = context.getString(R.string.common_in_downloading_button_text)
            +ButtonComponent(downloadingButtonText)
            +IndicatorComponent("positive")
            +TypeStringComponent("to_downloads")
            +IsDialogComponent
        }
    }
}
