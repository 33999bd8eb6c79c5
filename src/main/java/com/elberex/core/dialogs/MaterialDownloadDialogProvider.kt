/*
 * Builds and shows bottom-sheet dialogs for downloading, pausing, updating and deleting materials.
 * Each public show method calls a private builder that returns an ordered list of ComponentData
 * rows, then passes it to buildAndShowDialog. That method inflates a RecyclerView layout into a
 * BottomSheetDialog and fills a CommonDialogAdapter with the rows. A click on any row is forwarded
 * to the caller's listener with ACTION_DOWNLOAD_DIALOG, may send an analytics event chosen by the
 * row's type string, and then dismisses the dialog. Only the quality flow checks storage first,
 * and it can skip the dialog entirely.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.dp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.CommonAnalyticService
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import javax.inject.Inject

/**
 * isTablet is injected through the IsTablet qualifier and is read only when a dialog is shown, to
 * widen the window on tablets. The three services are not constructor parameters; they are lazy
 * properties, so creating the provider does not resolve them.
 */
class MaterialDownloadDialogProvider @Inject constructor(@IsTablet private val isTablet: Boolean) {

    /**
     * Resolved by the supplied initializer on first access, which happens only in the quality
     * flow. Kotlin's default lazy mode is synchronized, so concurrent first reads still create a
     * single instance.
     */
    private val memoryInfo: MemoryService by lazy(
        MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure
    )
    /**
     * Internal, so other code in the module can read it. Its sizeUnitList is passed to
     * FileSizeUtils each time a byte count is formatted for a title, description or button.
     */
    internal val stringProvider: StringProvider by lazy(
        MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure2
    )
    /**
     * Used only inside the click handler of buildAndShowDialog, so it is resolved on the first
     * click that reaches it.
     */
    private val analyticService: CommonAnalyticService by lazy(
        MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure3
    )

    /**
     * The listener receives the downloadable id and quality only when the download can start
     * without asking. In every other case a dialog is shown, and the choice comes back through
     * componentClickListener. reservedSpace is subtracted from the storage figure before any size
     * comparison.
     */
    fun showQualityDialog(
        view: View,
        downloadable: QualityDownloadable,
        componentClickListener: OnComponentClickListener,
        listener: (id: Int, quality: String) -> Unit,
        reservedSpace: Long
    ) {
        var qualityList: List<String> = listOf()
        // run is inline, so the return in the single-quality branch leaves showQualityDialog
        // itself, and buildAndShowDialog is never reached on that path.
        val dataList: List<ComponentData> = downloadable.getQualities().run {
            // Having no qualities at all, whether the list is null or empty, is treated the same
            // as lacking space.
            if (isNullOrEmpty()) {
                getDataForNotEnoughSpaceDialog(view.context)
            } else if (size < 2) {
                // For example, a storage figure of 5,000,000,000 and reservedSpace of
                // 1,000,000,000 leave 4,000,000,000 for the comparison.
                val remaining =
                    memoryInfo.getStorageInfo().first - reservedSpace
                // The comparison is strict, so a quality whose size exactly equals the remaining
                // space still produces the not-enough-space dialog. With 4,000,000,000 remaining
                // and a size of 3,000,000,000, the listener fires and no dialog appears.
                if (remaining > downloadable.getSize(
                        first()
                    )
                ) {
                    // The callback passes downloadable.getQuality(), not the single entry of the
                    // list that was just measured.
                    listener.invoke(
                        downloadable.id,
                        downloadable.getQuality()
                    )
                    return
                } else {
                    getDataForNotEnoughSpaceDialog(view.context)
                }
            } else {
                // Two or more qualities always show the chooser, even if none of them fits. The
                // builder repeats the storage read for its own description.
                getDataForQualityDialog(view.context, downloadable, reservedSpace)
            }
        }
        buildAndShowDialog(dataList, view, componentClickListener)
    }

    /**
     * Each show method below only pairs one builder with buildAndShowDialog. The view argument
     * supplies both the Context and the parent used during inflation.
     */
    fun showNotEnoughSpaceDialog(view: View, componentClickListener: OnComponentClickListener) {
        buildAndShowDialog(
            getDataForNotEnoughSpaceDialog(view.context),
            view,
            componentClickListener
        )
    }

    fun showOnDownloadInQueueDialog(
        view: View,
        materialTitle: String,
        componentClickListener: OnComponentClickListener
    ) {
        buildAndShowDialog(
            getDataForOnDownloadQueueDialog(view.context, materialTitle),
            view,
            componentClickListener
        )
    }

    fun showMaterialNeedUpdateDialog(view: View, componentClickListener: OnComponentClickListener) {
        buildAndShowDialog(
            getDataForMaterialNeedUpdateDialog(view.context),
            view,
            componentClickListener
        )
    }

    fun showMaterialInDownloadingDialog(
        view: View,
        materialTitle: String,
        componentClickListener: OnComponentClickListener
    ) {
        buildAndShowDialog(
            getDataForMaterialInDownloadingDialog(view.context, materialTitle),
            view,
            componentClickListener
        )
    }

    fun showMaterialOnPauseDialog(
        view: View,
        materialTitle: String,
        componentClickListener: OnComponentClickListener
    ) {
        buildAndShowDialog(
            getDataForMaterialOnPauseDialog(view.context, materialTitle),
            view,
            componentClickListener
        )
    }

    fun showDeleteMaterialDialog(
        view: View,
        materialTitle: String,
        downloadable: Downloadable,
        componentClickListener: OnComponentClickListener
    ) {
        buildAndShowDialog(
            getDataForDeleteMaterialDialog(view.context, materialTitle, downloadable),
            view,
            componentClickListener,
        )
    }

    fun showProblemsWithDownloadDialog(
        view: View,
        componentClickListener: OnComponentClickListener
    ) {
        buildAndShowDialog(
            getDataForProblemsWithDownloadDialog(view.context),
            view,
            componentClickListener
        )
    }

    fun showDeleteTestImagesDialog(
        view: View,
        downloadable: Downloadable,
        componentClickListener: OnComponentClickListener
    ) {
        buildAndShowDialog(
            getDataForDeleteTestsImagesDialog(view.context, downloadable),
            view,
            componentClickListener
        )
    }

    /**
     * sizePassed has a default but sits before componentClickListener, so a caller that omits it
     * must pass the listener as a named argument.
     */
    fun showDeleteAllMaterialsDialog(
        view: View,
        sizeAll: Long,
        sizePassed: Long = 0L,
        componentClickListener: OnComponentClickListener
    ) {
        buildAndShowDialog(
            getDataForDeleteAllMaterialsDialog(
                view.context,
                sizeAll,
                sizePassed
            ),
            view,
            componentClickListener
        )
    }


    /**
     * Returns a header row followed by one row per quality, in the order given by the comparator
     * built from qualityDownloadable.
     */
    private fun getDataForQualityDialog(
        context: Context,
        qualityDownloadable: QualityDownloadable,
        reservedSpace: Long
    ): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        // This value can be negative when reservedSpace exceeds the storage figure. It is shown in
        // the header and is also handed to each quality row.
        val remainingSpace = memoryInfo.getStorageInfo().first - reservedSpace
        // The header row is a TYPE_TITLE item that carries a title and a description. The
        // description embeds the remaining space, formatted with the provider's unit list.
        ComponentData {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            val qualityDialogTitle =
                context.getString(R.string.common_video_load_select_qlity_alert_text)
            +TitleComponent(qualityDialogTitle)
            val qualityDialogDescription = context.getString(
                R.string.common_downloads_added_to_downloads_alert,
                FileSizeUtils.readableFileSizeAdvertised(
                    remainingSpace,
                    stringProvider.sizeUnitList
                )
            )

            +DescriptionComponent(qualityDialogDescription)
        }.also {
            dataList.add(it)
        }
        // Sorting works on a new list, so getQualities() is called again here and its own order is
        // left as it is.
        qualityDownloadable.getQualities().sortedWith(
            MaterialDownloadDialogProviderGetDataForQualityDialogInlinedSortedByDescendingClosure(qualityDownloadable)
        ).forEach {
            // Each quality is turned into a row by the supplied lambda object, which receives the
            // quality, this provider, the list being built, the context, the downloadable and
            // remainingSpace. The row it returns is appended after the header.
            ComponentData(
                MaterialDownloadDialogProviderGetDataForQualityDialogInlinedForEachLambda1(
                    it,
                    this,
                    dataList,
                    context,
                    qualityDownloadable,
                    remainingSpace
                )
            ).also {
                dataList.add(it)
            }

        }
        return dataList
    }

    /**
     * Three rows, added in the order they should appear. This builder is used both for real space
     * shortages and for the case where there are no qualities.
     */
    private fun getDataForNotEnoughSpaceDialog(context: Context): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure(context)).also { dataList.add(it) }
        ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure2(context)).also {
            dataList.add(it)
        }
        ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure3(context)).also {
            dataList.add(it)
        }
        return dataList
    }

    /**
     * The first row receives materialTitle, so the queued material is named in the dialog.
     */
    private fun getDataForOnDownloadQueueDialog(
        context: Context,
        materialTitle: String
    ): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        ComponentData(MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure(materialTitle, context)).also { dataList.add(it) }
        ComponentData(MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure2(context)).also {
            dataList.add(it)
        }
        ComponentData(MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure3(context)).also {
            dataList.add(it)
        }
        return dataList
    }

    private fun getDataForMaterialNeedUpdateDialog(context: Context): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure(context)).also { dataList.add(it) }
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure2(context)).also {
            dataList.add(it)
        }
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure3(context)).also {
            dataList.add(it)
        }
        return dataList
    }

    private fun getDataForMaterialInDownloadingDialog(
        context: Context,
        materialTitle: String
    ): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure(materialTitle, context)).also { dataList.add(it) }
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure2(context)).also {
            dataList.add(it)
        }
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure3(context)).also {
            dataList.add(it)
        }
        return dataList
    }


    private fun getDataForMaterialOnPauseDialog(
        context: Context,
        materialTitle: String
    ): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure(materialTitle, context)).also { dataList.add(it) }
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure2(context)).also {
            dataList.add(it)
        }
        ComponentData(MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure3(context)).also {
            dataList.add(it)
        }
        return dataList
    }

    /**
     * Has only two rows: a header that receives the title, and a delete button.
     */
    private fun getDataForDeleteMaterialDialog(
        context: Context,
        materialTitle: String,
        downloadable: Downloadable
    ): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        ComponentData(MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure(context, materialTitle)).also { dataList.add(it) }
        // The button text is a format string filled with the downloadable's size. The "negative"
        // indicator and the "delete" type string mark the row. "delete" equals BTN_DELETE, so
        // clicking it triggers no analytics call; it is forwarded and then dismisses the dialog.
        ComponentData {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            val deleteText = context.getString(R.string.common_delete_s_button)
            val size = FileSizeUtils.readableFileSizeAdvertised(
                downloadable.size,
                stringProvider.sizeUnitList
            )
            +ButtonComponent(String.format(deleteText, size))
            +IndicatorComponent("negative")
            +TypeStringComponent("delete")
            +IsDialogComponent
        }.also {
            dataList.add(it)
        }
        return dataList
    }

    /**
     * Two rows: a header, and a button that receives a prebuilt label string and a readable total
     * size.
     */
    private fun getDataForDeleteAllMaterialsDialog(
        context: Context,
        sizeAll: Long,
        @Suppress("UNUSED_PARAMETER") sizePassed: Long = 0L
    ): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()

        ComponentData(MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure(context)).also { dataList.add(it) }

        // The label and the size are both resolved here, before the row object is constructed, and
        // then passed into it as plain strings.
        val deleteAllString = context.getString(R.string.common_delete_all_button)
        val sizeAllReadable = FileSizeUtils.readableFileSizeAdvertised(
            sizeAll, stringProvider.sizeUnitList
        )
        ComponentData(MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure2(deleteAllString, sizeAllReadable)).also { dataList.add(it) }
        return dataList
    }

    /**
     * Builds the same delete-button row as the single-material delete dialog, but with a different
     * header row.
     */
    private fun getDataForDeleteTestsImagesDialog(
        context: Context,
        downloadable: Downloadable
    ): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()

        ComponentData(MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure(context)).also { dataList.add(it) }

        ComponentData {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            val deleteText = context.getString(R.string.common_delete_s_button)
            val size = FileSizeUtils.readableFileSizeAdvertised(
                downloadable.size,
                stringProvider.sizeUnitList
            )
            +ButtonComponent(String.format(deleteText, size))
            +IndicatorComponent("negative")
            +TypeStringComponent("delete")
            +IsDialogComponent
        }.also {
            dataList.add(it)
        }
        return dataList
    }

    /**
     * The only builder with four rows; each one is built from the context alone.
     */
    private fun getDataForProblemsWithDownloadDialog(context: Context): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()

        ComponentData(MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure(context)).also { dataList.add(it) }
        ComponentData(MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure2(context)).also { dataList.add(it) }
        ComponentData(MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure3(context)).also { dataList.add(it) }
        ComponentData(MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure4(context)).also { dataList.add(it) }
        return dataList
    }

    /**
     * The title is a format string filled with the downloadable's readable size, so a 3 GB
     * download shows that size inside the title. Three more rows follow the title.
     */
    private fun getDataForCellularDownloadingDialog(
        context: Context,
        downloadable: Downloadable
    ): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        ComponentData {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            val titleText =
                context.getString(R.string.common_downloads_to_download_d_better_use_wifi_title)
            val size = FileSizeUtils.readableFileSizeAdvertised(
                downloadable.size,
                stringProvider.sizeUnitList
            )
            +TitleComponent(String.format(titleText, size))
            +DescriptionComponent(
                context.getString(R.string.common_downloads_to_download_d_better_use_wifi_hint)
            )
        }.also {
            dataList.add(it)
        }

        ComponentData(MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure2(context)).also {
            dataList.add(it)
        }

        ComponentData(MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure3(context)).also {
            dataList.add(it)
        }

        ComponentData(MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure4(context)).also {
            dataList.add(it)
        }
        return dataList
    }

    /**
     * Three rows, each built from the context alone, in the same pattern as the other space
     * dialogs.
     */
    private fun getDataForNotEnoughSpaceInDownloadingDialog(context: Context): List<ComponentData> {
        val dataList = mutableListOf<ComponentData>()
        ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure(context)).also { dataList.add(it) }

        ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure2(context)).also {
            dataList.add(it)
        }

        ComponentData(MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure3(context)).also {
            dataList.add(it)
        }
        return dataList
    }

    /**
     * Common path for every dialog. Each call creates a new BottomSheetDialog, layout and adapter,
     * so nothing is shared between shown dialogs.
     */
    private fun buildAndShowDialog(
        data: List<ComponentData>,
        view: View,
        componentClickListener: OnComponentClickListener
    ) {
        val bottomSheetDialog =
            BottomSheetDialog(view.context, R.style.BottomSheetDialogRound)
        // The cast requires the passed view to be a ViewGroup. With attachToRoot false, the parent
        // only supplies layout parameters and the inflated view is not added to it.
        val itemView =
            LayoutInflater.from(view.context)
                .inflate(R.layout.dialog_quality_chooser, view as ViewGroup, false)
        val list: RecyclerView = itemView.findViewById(R.id.list)
        // The adapter's own argument is discarded: the outer listener always receives
        // ACTION_DOWNLOAD_DIALOG, so callers distinguish rows by the item itself.
        val adapter = CommonDialogAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                componentClickListener.onComponentClick(item, ACTION_DOWNLOAD_DIALOG)
                // Rows without a TypeStringComponent, or with any other type, send no event. Only
                // update, pause and continue are reported.
                when ((item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type) {
                    BTN_UPDATE -> analyticService.sendUpdateDownloadEvent()
                    BTN_PAUSE -> analyticService.sendPauseDownloadEvent()
                    BTN_CONTINUE -> analyticService.sendResumeDownloadEvent()
                }
                // The caller's listener and analytics run before the dismiss, so the dialog is
                // still open while they execute.
                bottomSheetDialog.dismiss()
            }
        })
        list.adapter = adapter
        bottomSheetDialog.setContentView(itemView)
        // Must follow setContentView, because the parent exists only once the dialog has wrapped
        // the content. BottomSheetBehavior.from throws if that parent has no bottom-sheet
        // behavior.
        val parentView = itemView.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parentView)
        // The show listener gets the behavior and the content view, so it can adjust the sheet
        // once the dialog is actually displayed.
        bottomSheetDialog.setOnShowListener(
            MaterialDownloadDialogProviderBuildAndShowDialogClosure(bottomSheetBehavior, itemView)
        )
        bottomSheetDialog.show()
        // On tablets, the window width comes from the tablet_dialog_width dimension passed through
        // view.dp, and the height is MATCH_PARENT. This is applied after show().
        if (isTablet) {
            bottomSheetDialog.window?.let {
                it.setLayout(
                    view.dp(view.context.resources.getDimension(R.dimen.tablet_dialog_width)),
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
        // Rows are set last, after the dialog is already showing and sized.
        adapter.setItems(data)
    }


    /**
     * The BTN_ values are the type strings stored on rows. The click handler compares them to
     * choose an analytics event, and callers can read them from the clicked item.
     */
    companion object {

        /**
         * Passed as the argument with every click forwarded from these dialogs, whichever row was
         * clicked.
         */
        const val ACTION_DOWNLOAD_DIALOG = "action_download_dialog"

        //не хватает места - типы материалов деление по типу
        const val BTN_SD = "cd"
        const val BTN_HD = "hd"
        const val BTN_TO_STORAGE = "to_storage"
        const val BTN_DOWNLOAD_FIRST = "download_first"
        const val BTN_TO_DOWNLOADS = "to_downloads"

        //загрузка по мобильной сети
        const val BTN_DOWNLOAD_BY_CELLULAR = "download_by_cellular"

        //В очереди на загрузку
        const val BTN_CONTINUE = "continue"

        //Материал нужно обновить
        const val BTN_UPDATE = "update"

        //Загружается
        const val BTN_PAUSE = "pause"

        //common
        const val BTN_DELETE = "delete"
        /**
         * BTN_DELETE_ALL, BTN_TRY_AGAIN, BTN_DELETE_PASSED, BTN_SETTINGS and BTN_SUPPORT are never
         * compared inside this class; they exist for callers that inspect clicked rows.
         */
        const val BTN_DELETE_ALL = "delete_all"
        const val BTN_TRY_AGAIN = "try_again"
        const val BTN_DELETE_PASSED = "delete_passed"
        const val BTN_SETTINGS = "settings"
        const val BTN_SUPPORT = "support"

    }
}
