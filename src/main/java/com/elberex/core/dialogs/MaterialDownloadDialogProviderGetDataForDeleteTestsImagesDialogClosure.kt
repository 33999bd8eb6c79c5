/*
 * Adds the header of the dialog about deleting tests from the device. Both the title and the
 * description come from resources, as the two parts of one alert text.
 */
package com.elberex.core.dialogs

import android.content.Context

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeIdComponent(CommonDialogAdapter.TYPE_TITLE))
            +TitleComponent(
                context.getString(R.string.tests_test_del_fr_device_alert_text_part1)
            )
            +DescriptionComponent(
                context.getString(R.string.tests_test_del_fr_device_alert_text_part2)
            )
        }
    }
}
