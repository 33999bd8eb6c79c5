/*
 * Builds the pause-download action row. It adds a text-button type, a localized pause label, a
 * positive indicator, the "pause" tag and the dialog marker.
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

internal class MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN))
            +ButtonComponent(
                context.getString(R.string.common_downloads_pause_button)
            )
            +IndicatorComponent("positive")
            +TypeStringComponent("pause")
            +IsDialogComponent
        }
    }
}
