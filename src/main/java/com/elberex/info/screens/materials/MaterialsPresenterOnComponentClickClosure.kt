/*
 * Handles a tap on a list cell as a suspend callback run against the presenter, branching on the
 * argument string. Download arguments go first to dialogsBtnActions and, when that returns false,
 * to a presenter handler chosen by the item's download status string. Any other argument opens the
 * material: the in-app details screen when the item has no link component, otherwise an external
 * link fetched on the IO dispatcher after the new flag and view date are updated. Only the open
 * path then marks the item selected, and only on tablets.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.info.data.local.InfoMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Нажатие на ячейку списка
 */
internal class MaterialsPresenterOnComponentClickClosure(
    private val presenter: MaterialsPresenter,
    private val argument: String?,
    private val item: ComponentData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            when (argument) {
                "action_download_dialog",
                "download_click" -> {
                    // A true result from dialogsBtnActions means the tap is already handled, so
                    // the status is not consulted.
                    if (!dialogsBtnActions(item)) {
                        val statusString = (item.data[DownloadStatusStringComponent::class.java]) as? DownloadStatusStringComponent
                        // A missing status component or null status makes the tap do nothing;
                        // status strings outside the listed ones match no branch and are ignored
                        // too.
                        statusString?.status?.let {
                            when (it) {
                                "none" -> onDownloadClick(item)
                                "downloading" -> onPauseDownload(item)
                                "download" -> onRemoveDownload(item)
                                "error_network" -> onErrorDownload(item)
                                "error_no_space" -> onErrorNoSpace(item)
                                "in_queue" -> onRemoveFromQueueDownload(item)
                                "paused" -> onResumeDownload(item)
                                "need_update" -> onUpdateClick(item)
                            }
                        }
                    }
                    // download actions leave the selection untouched
                    return
                }
                else -> {
                    // The link component decides the path: absent means in-app details, present
                    // means an external URL.
                    val external = (item.data[LinkUseTokenComponent::class.java]) as? LinkUseTokenComponent
                    if (external == null) {
                        analitycService.sendMaterialOpenEvent()
                        val id = item.data[IdComponent::class.java] as? IdComponent
                        // Opens details with the category id, the item id (or -1 when it has no
                        // IdComponent), the full materials list and the view's current offset.
                        router.startMaterialDetailsScreen(
                            arguments.categoryId,
                            id?.id ?: -1,
                            materials,
                            view.getOffset(),
                            emptyList()
                        )
                    } else {
                        try {
                            // The link request runs on the IO dispatcher; if it throws, none of
                            // the updates below happen and the catch shows the no-network toast.
                            val link = withContext(Dispatchers.IO) {
                                interactor.getExternalLink(external.url, external.useTokenIntegration)
                            }
                            // The new marker is dropped from the in-memory item only once a link
                            // has been obtained.
                            item.minusAssign(IsNewComponent)
                            val id = item.data[IdComponent::class.java] as? IdComponent
                            id?.let {
                                withContext(Dispatchers.IO) {
                                    interactor.updateIsNew(id.id)
                                    // If the item value is not an InfoMaterial, the block returns
                                    // early after updateIsNew, skipping the view-date update.
                                    val value = (item.data[ItemComponent::class.java] as? ItemComponent)?.value
                                            as? InfoMaterial
                                        ?: return@withContext
                                    // A null statistic yields null, which is not 0, so
                                    // updateViewDate runs only when viewDate is exactly 0.
                                    if (value.statistic?.viewDate == 0) {
                                        interactor.updateViewDate(value.id)
                                    }
                                }
                            }
                            // The link opens only after both IO updates complete; an exception
                            // there or in openLink also ends in the toast below.
                            router.openLink(link)
                        } catch (th: Throwable) {
                            view.showNoNetworkToast()
                        }
                    }
                }
            }
            // The download branch returns before this point, so only opened items are marked
            // selected.
            if (isTablet) {
                view.setSelected(item)
            }
        }
    }
}
