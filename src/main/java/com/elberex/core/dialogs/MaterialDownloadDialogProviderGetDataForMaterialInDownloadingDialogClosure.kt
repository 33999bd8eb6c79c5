/*
 * Adds the header of the dialog shown while a material is downloading. The material's title
 * becomes the dialog title, and a localized alert text becomes the description.
 */
package com.elberex.core.dialogs

import android.content.Context

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * The constructor takes materialTitle before context, the reverse of the delete-material builder,
 * so positional calls must follow this order.
 */
internal class MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure(
    private val materialTitle: String,
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TITLE))
            +TitleComponent(
                materialTitle
            )
            +DescriptionComponent(
                context.getString(R.string.common_downloads_downloading_alert_text)
            )
        }
    }
}
