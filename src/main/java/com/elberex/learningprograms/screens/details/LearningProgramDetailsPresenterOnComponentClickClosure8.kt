/*
 * Handles a click on a SCORM component as a suspend block. It shows progress and reads the title,
 * SCORM data, mobile-incompatibility flag and link from the component. Only when a link exists
 * does it pass the presenter's openWebMaterial the current download status and a launch action.
 * That action sends tracking events, opens the SCORM screen and stores the result the screen
 * reports as a statistic.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMobileIncompatComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ScormDataComponent
import com.elberex.core.data.TitleComponent
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LearningProgramDetailsPresenterOnComponentClickClosure8(
    private val presenter: LearningProgramDetailsPresenter,
    private val item: ComponentData,
    private val id: Int,
    private val downloadStatus: AtomicReference<String?>,
    private val materialId: Int?,
    private val programId: Int?,
    private val programName: String?,
    private val type: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        val data = (item.data[ScormDataComponent::class.java] as? ScormDataComponent)?.data
        // Falls back to the stored SCORM statistic when the component carries no data
        val finalData = if (data.isNullOrEmpty()) withContext(Dispatchers.IO) {
            presenter.interactor.getScormDataList(listOf(id))?.firstOrNull()?.data ?: ""
        } else {
            data
        }
        val incompatible = item.contains(IsMobileIncompatComponent)
        val link = (item.data[LinkComponent::class.java] as? LinkComponent)?.url
        if (link != null) {
            presenter.openWebMaterial(downloadStatus.get()) {
                presenter.tracker.sendScormOpenEvent()
                presenter.tracker.sendScormStartEvent(materialId, title, programId, programName)
                // Without both ids, the web link is an empty string.
                val webLink = if (materialId != null && programId != null)
                    presenter.getWebLinkToMaterial(programId, materialId, type) else ""
                // The analytics map uses -1 for a missing id and "" for a missing program name.
                presenter.router.startScormScreen(
                    title, link, finalData, incompatible, webLink, mapOf(
                        "content_id" to (materialId ?: -1),
                        "content_name" to title,
                        "parent_id" to (programId ?: -1),
                        "parent_name" to (programName ?: "")
                    )
                ) { success ->
                    presenter.interactor.addScormStatistic(id, success)
                }
            }
        }
        // Reached with or without a link, so progress hides even when nothing opens.
        presenter.view.fadeOutProgress()
    }
}
