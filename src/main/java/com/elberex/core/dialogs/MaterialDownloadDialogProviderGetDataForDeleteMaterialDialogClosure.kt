/*
 * Adds the header of the delete-one-material dialog. The title comes from resources, and the
 * description shows the material's own title as passed in.
 */
package com.elberex.core.dialogs

import android.content.Context

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure(
    private val context: Context,
    private val materialTitle: String
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TITLE))
            +TitleComponent(
                context.getString(R.string.common_dialog_delete_material_title)
            )
            +DescriptionComponent(
                materialTitle
            )
        }
    }
}
