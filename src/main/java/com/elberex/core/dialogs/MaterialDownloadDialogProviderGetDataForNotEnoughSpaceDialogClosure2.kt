/*
 * Fills a ComponentData with a go-to-storage text button: a TYPE_TEXT_BTN type id, the localized
 * storage label, a "positive" indicator, the "to_storage" type string and the IsDialogComponent
 * marker.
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

class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure2(private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        // with brings ComponentData's members into scope, so the unary plus lines resolve against
        // the argument.
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            val storageButtonText = context.getString(R.string.common_downloads_go_to_storage_button)
            +ButtonComponent(storageButtonText)
            +IndicatorComponent("positive")
            +TypeStringComponent("to_storage")
            +IsDialogComponent
        }
    }
}
