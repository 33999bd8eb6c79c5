/*
 * Fills a ComponentData with the try-again button row of the problem-with-download dialog: a
 * text-button type id, the localized label, a positive indicator and the type string "try_again".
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

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure2(private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // Each component takes unary plus inside with, so the operator resolves against
        // componentData. IsDialogComponent is passed as an object, not constructed.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(context.getString(R.string.auth_alert_msg_try_again))
            +IndicatorComponent("positive")
            +TypeStringComponent("try_again")
            +IsDialogComponent
        }
    }
}
