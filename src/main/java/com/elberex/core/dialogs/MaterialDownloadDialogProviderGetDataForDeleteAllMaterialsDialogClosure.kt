/*
 * Adds the header row of the delete-all-downloads dialog to the ComponentData it receives: a
 * title-type id followed by a localized title, with no description.
 */
package com.elberex.core.dialogs

import android.content.Context

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TITLE))
            +TitleComponent(
                context.getString(R.string.common_downloads_delete_downloaded_title)
            )
        }
    }
}
