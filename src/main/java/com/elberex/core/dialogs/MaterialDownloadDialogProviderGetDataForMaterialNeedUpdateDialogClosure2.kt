/*
 * Builds the update action row that pairs with the material-was-updated header. It adds a
 * text-button type, a localized label, a positive indicator, the "update" tag and the dialog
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

internal class MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN))
            +ButtonComponent(
                context.getString(R.string.common_update_button)
            )
            +IndicatorComponent("positive")
            +TypeStringComponent("update")
            +IsDialogComponent
        }
    }
}
