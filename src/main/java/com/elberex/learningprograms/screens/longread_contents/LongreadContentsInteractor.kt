/*
 * Assembles the contents sheet of a longread material from the learning programs provider. It
 * reads the material, its page files and the per-page statistics, and from them works out which
 * pages are read, selected and locked. The result is a single ComponentData emitted to the
 * listener through runCoroutineWithEmitter, which the presenter unpacks by component class.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class LongreadContentsInteractor : Interactor() {
    /**
     * Resolved once from the application assembly, when the interactor is built.
     */
    private val compoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    /**
     * Emits the longread's name (TitleComponent), its read percent (ProgressComponent) and one
     * item per page in page order (ListComponent). A page read to 100 percent is marked read, the
     * page [currentUuid] is marked selected, and unless the material allows skipping pages every
     * page after the first unread one is locked.
     */
    fun getContents(id: Int, currentUuid: String, listener: EmitListener<ComponentData>) =
        runCoroutineWithEmitter(listener) {
            // A missing material leaves the name empty, the percent at 0 and page skipping off.
            val material = compoundProvider.getMaterialByIds(id).firstOrNull()
            // Sorting by order fixes the page positions that firstUnread and the presenter's
            // position rely on.
            val pages = compoundProvider.getLongreadPageFiles(id).sortedBy { it.order }
            val readUuids = compoundProvider.getLongreadPagesStatisticByMaterialId(listOf(id))
                .filter { it.percent >= 100 }
                .map { it.uuid }
                .toSet()
            // -1 when every page is read, which leaves all pages unlocked.
            val firstUnread = pages.indexOfFirst { it.uuid !in readUuids }
            val allowSkipPages = material?.allowSkipPages == true

            val items = pages.mapIndexed { index, page ->
                ComponentData {
                    +UuidComponent(page.uuid)
                    +TitleComponent(page.title)
                    if (page.uuid == currentUuid) +IsSelectedComponent
                    if (page.uuid in readUuids) +WasReadComponent
                    // With pages A, B and C and only A read, firstUnread is 1, so C is locked
                    // while B, the next page to read, stays open.
                    if (!allowSkipPages && firstUnread >= 0 && index > firstUnread) +IsLockComponent
                }
            }

            ComponentData {
                +TitleComponent(material?.name ?: "")
                +ProgressComponent((material?.statistic?.percent ?: 0).toFloat(), 100f)
                +ListComponent(items)
            }
        }
}
