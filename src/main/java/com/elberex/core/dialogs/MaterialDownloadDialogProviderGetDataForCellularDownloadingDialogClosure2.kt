/*
 * Builds the dialog's go-to-settings action row. It adds a text-button type, a localized label, a
 * positive indicator, the "settings" tag and the dialog marker to the ComponentData it receives.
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

internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        // Inside with, every unary plus resolves against componentData, and the components are
        // added in the order written.
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN))
            +ButtonComponent(
                context.getString(R.string.common_go_to_settings_button)
            )
            +IndicatorComponent("positive")
            +TypeStringComponent("settings")
            +IsDialogComponent
        }
    }
}
