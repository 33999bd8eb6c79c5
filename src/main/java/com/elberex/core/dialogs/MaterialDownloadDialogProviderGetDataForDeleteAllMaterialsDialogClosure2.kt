/*
 * Builds the delete-all button row from two caller-supplied strings. No Context is needed because
 * both texts arrive ready-made, so the caller must resolve them first.
 */
package com.elberex.core.dialogs

import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

internal class MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure2(
    private val delAllText: String,
    private val sizeAllText: String
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(
                "$delAllText ($sizeAllText)"
            )
            +IndicatorComponent("negative")
            +TypeStringComponent("delete_all")
            +IsDialogComponent
        }
    }
}
