/*
 * Fills a ComponentData with the title row of the problem-with-download dialog. It holds a title
 * type id, a localized error title and a localized try-again hint, each read from string resources
 * through the held context when invoked.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure(private val context: Context) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(context.getString(R.string.common_downloads_problem_with_download_error))
            +DescriptionComponent(context.getString(R.string.common_downloads_error_downloading_try_again_hint))
        }
    }
}
