/*
 * Builds the dialog's download-over-cellular action row. It adds a text-button type, a localized
 * label and a positive indicator to the ComponentData it receives, then the "download_by_cellular"
 * tag and the dialog marker.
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

internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure3(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN))
            +ButtonComponent(
                context.getString(R.string.common_download_via_cellular_button)
            )
            +IndicatorComponent("positive")
            +TypeStringComponent("download_by_cellular")
            +IsDialogComponent
        }
    }
}
