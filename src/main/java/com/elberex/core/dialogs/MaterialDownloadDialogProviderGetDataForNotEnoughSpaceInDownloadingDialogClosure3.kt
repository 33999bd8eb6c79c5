/*
 * Fills a ComponentData with a remove-from-downloads text button: a TYPE_TEXT_BTN type id, the
 * localized remove label, a "negative" indicator, the "delete" type string and the
 * IsDialogComponent marker, in that order.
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

class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure3(private val context: Context): (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            // getString throws Resources.NotFoundException when the id has no value in the
            // context's resources.
            val removeButtonText = context.getString(R.string.common_downloads_remove_from_downloads_button)
            +ButtonComponent(removeButtonText)
            +IndicatorComponent("negative")
            +TypeStringComponent("delete")
            +IsDialogComponent
        }
    }
}
