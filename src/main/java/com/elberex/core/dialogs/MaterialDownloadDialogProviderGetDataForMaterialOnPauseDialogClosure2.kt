/*
 * Fills a ComponentData with a resume text button: a TYPE_TEXT_BTN type id, the localized resume
 * label, a "positive" indicator, the "continue" type string and the IsDialogComponent marker.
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

class MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure2(private val context: Context) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            // getString throws Resources.NotFoundException if the id has no value in the context's
            // resources.
            val resumeButtonText = context.getString(R.string.common_downloads_resume_button)
            +ButtonComponent(resumeButtonText)
            +IndicatorComponent("positive")
            +TypeStringComponent("continue")
            +IsDialogComponent
        }
    }
}
