/*
 * Fills a ComponentData with the remove-from-downloads button row of the problem-with-download
 * dialog, marked by a negative indicator and the type string "delete".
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

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure4(private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // This row differs from the try-again and support rows only in its label, its "negative"
        // indicator and its type string, so rows are told apart by those values.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(context.getString(R.string.common_downloads_remove_from_downloads_button))
            +IndicatorComponent("negative")
            +TypeStringComponent("delete")
            +IsDialogComponent
        }
    }
}
