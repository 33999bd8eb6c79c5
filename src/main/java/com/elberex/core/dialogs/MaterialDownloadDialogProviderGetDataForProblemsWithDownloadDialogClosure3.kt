/*
 * Fills a ComponentData with the contact-support button row of the problem-with-download dialog: a
 * text-button type id, the localized label, a positive indicator and the type string "support"
 * that tags this choice.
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

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure3(private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // Uses the same component order as the try-again row; only the label and type string
        // differ.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(context.getString(R.string.common_contact_support_button))
            +IndicatorComponent("positive")
            +TypeStringComponent("support")
            +IsDialogComponent
        }
    }
}
