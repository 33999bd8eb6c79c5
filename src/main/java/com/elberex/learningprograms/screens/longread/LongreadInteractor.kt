/*
 * Backs a longread screen by loading a material's pages, ordered by their order field, and
 * building one ComponentData card per page, paired with the index of the last watched page. Page
 * text is read from an existing local file, or else obtained through FileContextInteractor, and
 * returned as a string on a coroutine. Reading progress, material duration and the last watched
 * page are written back through the providers. deleteFiles removes the files referenced by the
 * cards' ApiFileComponents.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialLongreadLastPageWatchProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.io.File

class LongreadInteractor : Interactor() {
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val fileDownloader = BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)
    private val fileStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
    /**
     * Internal because the set-last-watched-page closure classes read it through their interactor
     * reference.
     */
    internal val lastWatchedPageProvider = BaseApp.getApplication().assembly.getInstance(ProgramMaterialLongreadLastPageWatchProvider::class.java)

    fun saveProgressInCoroutine(id: Int, uid: String, percentPage: Int, defUpdated: Long, pageCount: Int) = runCoroutine {
        execute { compoundProvider.addLongreadPageOfflineStatistic(id, uid, percentPage, defUpdated, pageCount) }
    }

    fun getPageFile(file: ApiFile, listener: EmitListener<String>) {
        // The local path is resolved before the coroutine starts; if that file exists it is read
        // directly and nothing is downloaded.
        val localFile = getFile(file.url ?: "")
        runCoroutineWithEmitter(listener) {
            val source = if (localFile.exists()) {
                Single.just(localFile)
            } else {
                fileDownloader.getFileFromStorageOrDownload(file)
            }

            // blockingGet holds the coroutine until the Single yields a file, then the whole file
            // content is returned as one string.
            source.map { it.readText() }
                .blockingGet()
        }
    }

    private fun getFile(url: String): File {
        return File(fileStateProvider.getLocalFile(url))
    }

    fun getTitleList(id: Int, listener: EmitListener<Pair<List<ComponentData>, Int?>>) = runCoroutineWithEmitter(listener) {
        val list = compoundProvider.getLongreadPageFiles(id).sortedBy { it.order }

        // The stored page is looked up for every element the predicate checks. For pages [a, b, c]
        // with b stored, the index is 1; with nothing stored or an unknown uuid, indexOfFirst
        // gives -1, which becomes null.
        val index = list.indexOfFirst { it.uuid == lastWatchedPageProvider.getLastWatchedPage(id)?.uuid }.let { if (it >= 0) it else null }

        mapPages(list) to index
    }

    /**
     * For 3 pages, index 0 gives page 1 with a tag built from (1, 3) and next-page info naming
     * pages[1]; index 2 is last and gets IsLastComponent and the complete button.
     */
    private fun mapPages(pages: List<ProgramMaterialLongreadPage>) = pages.mapIndexed { index, page ->
        val pageNumber = index + 1

        ComponentData {
            +UuidComponent(page.uuid)

            // A single-page longread gets neither the page tag nor next-page info.
            if (pages.size > 1) {
                +TagComponent(stringProvider.getPagesFromText(pageNumber, pages.size))
                // This check also keeps pages[index + 1] within range.
                if (pageNumber != pages.size) {
                    +InfoComponent(stringProvider.getNextPageText(pages[index + 1].title))
                }
            }

            +TitleComponent(page.title)

            +TimestampComponent(page.updatedAt)

            // Pages without a file get no ApiFileComponent, so deleteFiles skips them.
            page.file?.let { +ApiFileComponent(it) }

            if (pageNumber == pages.size) {
                +IsLastComponent
                +ButtonComponent(stringProvider.getCompleteText())
            } else {
                +ButtonComponent(stringProvider.getNextText())
            }
        }
    }

    fun updateMaterialDurarion(materialId: Int, durarion: Long, listener: EmitListener<Unit>) = runCoroutineWithEmitter(listener) {
        compoundProvider.updateMaterialDuration(materialId, durarion)
    }

    fun deleteFiles(pagesList: List<ComponentData>) {
        val urls = mutableListOf<String>()

        for (page in pagesList) {
            // The component is looked up by its class key; cards without one, or with a null url,
            // add nothing.
            val file = (page.data[ApiFileComponent::class.java] as? ApiFileComponent)?.file?.url

            if (file != null) {
                urls.add(file)
            }
        }

        for (url in urls) {
            fileDownloader.deleteFile(url)
        }
    }

    /**
     * The closure object keeps this interactor, id and page for the coroutine to use.
     */
    fun setLastWatchedPage(id: Int, page: String) = runCoroutine(LongreadInteractorSetLastWatchedPageClosure(this, id, page))
}
