/*
 * Adds the header of the material-was-updated dialog. Both its title and its explanatory
 * description are localized texts taken from resources.
 */
package com.elberex.core.dialogs

import android.content.Context

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * Only a Context is captured, because unlike the delete and downloading headers, no
 * material-specific text is shown.
 */
internal class MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TITLE))
            +TitleComponent(
                context.getString(R.string.common_downloads_material_was_updated_title)
            )
            +DescriptionComponent(
                context.getString(R.string.common_downloads_material_was_updated_text)
            )
        }
    }
}
