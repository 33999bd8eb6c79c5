/*
 * Builds one quality-choice button row for the download quality dialog from a single quality key.
 * The button label is a localized format string filled with that key's size from
 * qualityDownloadable, made readable with the provider's size unit list. The indicator depends on
 * whether the free space passed in exceeds the size of that quality's content.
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
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.utils.FileSizeUtils

/**
 * freeSpace is compared as a raw number against the content size, so both must be in the same
 * unit.
 */
internal class MaterialDownloadDialogProviderGetDataForQualityDialogInlinedForEachLambda1(
        private val qualityKey: String,
        private val provider: MaterialDownloadDialogProvider,
        private val data: List<*>,
        private val context: Context,
        private val qualityDownloadable: QualityDownloadable,
        private val freeSpace: Long
) : (ComponentData) -> Unit {

    /**
     * The indicator is "positive" only when freeSpace is strictly greater than the content size,
     * and missing content counts as 0. For example, freeSpace 500 against size 800 gives "locked",
     * and equal values also give "locked".
     */
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            // Only "sd" and "hd" get a label, a type string and IsDialogComponent. Any other key
            // yields a row holding just the type id and the indicator.
            when (qualityKey) {
                "sd" -> {
                    +ButtonComponent(
                            String.format(
                                    context.getString(R.string.common_video_load_select_qlity_sd_button),
                                    FileSizeUtils.readableFileSizeAdvertised(
                                            qualityDownloadable.getSize(qualityKey),
                                            provider.stringProvider.sizeUnitList
                                    )
                            )
                    )
                    +TypeStringComponent("cd")
                    +IsDialogComponent
                }
                "hd" -> {
                    +ButtonComponent(
                            String.format(
                                    context.getString(R.string.common_video_load_select_qlity_hd_button),
                                    FileSizeUtils.readableFileSizeAdvertised(
                                            qualityDownloadable.getSize(qualityKey),
                                            provider.stringProvider.sizeUnitList
                                    )
                            )
                    )
                    +TypeStringComponent("hd")
                    +IsDialogComponent
                }
            }
            +IndicatorComponent(
                    if (freeSpace > (qualityDownloadable.getQualityContent(qualityKey)?.size
                                    ?: 0L)
                    ) "positive"
                    else "locked"
            )
        }
    }
}
