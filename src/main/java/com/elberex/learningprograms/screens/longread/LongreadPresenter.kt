/*
 * Runs a paged long-read screen. It loads the page list through the interactor and fills each
 * page's description with a title heading plus the page file text, which is fetched
 * asynchronously. It also tracks the current page uuid and the furthest page index reached, and
 * reports reading time and the last page when the screen is hidden or back is pressed. startTime
 * must be set in showed() before hided() or onBackPressed() computes a duration.
 */
package com.elberex.learningprograms.screens.longread

import android.os.Handler
import android.os.Looper
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsResultArgument
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.math.roundToInt

class LongreadPresenter :
    ListPresenter<LearningProgramsRouter, LongreadView, LongreadInteractor, LongreadScreenArguments>(),
    OnComponentClickListener {
    /**
     * Epoch seconds captured in showed(); reading duration is measured from it.
     */
    private var startTime: Long = 0L
    /**
     * Filled once in onDataLoad. Its indices are treated as adapter positions by scrolling,
     * showNextPage and onComponentClick.
     */
    private val pagesList = mutableListOf<ComponentData>()
    /**
     * Furthest page index reached; it is only raised, except for the reset in completeReading.
     * hided() saves the uuid at this index.
     */
    private var maxOpenedPagePosition = 0
    /**
     * Holds the uuid of the visible page, or "" when none is known.
     */
    internal var currentPage = ""
    private val analyticTracker =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)


    override fun viewCreated() {
        super.viewCreated()
        onDataLoad()
        view.setTitle(arguments.title)
    }

    /**
     * Sends the elapsed seconds for arguments.id; nothing is sent back on success.
     */
    private fun onLongreadEndWatching() {
        interactor.updateMaterialDurarion(
            arguments.id,
            getCurrentDurationInSec(),
            MainThreadEmitBuilder<Unit>().onError(LongreadPresenterOnLongreadEndWatchingClosure()).build()
        )
    }

    override fun showed() {
        super.showed()
        startTime = SystemExt.currentTimeSeconds()
    }

    /**
     * Never returns less than 1. With startTime 100, a clock of 100 gives 1 and a clock of 130
     * gives 30; the clock is read twice.
     */
    private fun getCurrentDurationInSec(): Long {
        return if (SystemExt.currentTimeSeconds() - startTime > 1L) SystemExt.currentTimeSeconds() - startTime else 1L
    }

    private fun onDataLoad() {
        interactor?.getTitleList(
            arguments.id,
            MainThreadEmitBuilder<Pair<List<ComponentData>, Int?>>().onSuccess { (list, position), _ ->
                pagesList.addAll(list)
                // Pages whose file size is nonzero get their text downloaded. Zero-size files get
                // a heading only, and pages with no file are left unchanged.
                for (itemData in pagesList)
                    itemData.get(ApiFileComponent::class.java)?.file?.let { component ->
                        if (component.size != 0L)
                            interactor.getPageFile(
                                component,
                                MainThreadEmitBuilder<String>().onSuccess { file, _ ->
                                    val itemData =
                                        pagesList.find { it.get(UuidComponent::class.java)?.uuid == itemData.get(UuidComponent::class.java)?.uuid }
                                    itemData?.let {
                                        // Description is the title heading followed by the page file text
                                        with(it) {
                                            -DescriptionComponent::class.java
                                            +DescriptionComponent("# ${it.get(TitleComponent::class.java)?.title} #\n\n$file")
                                        }
                                        view.refreshItem(it)
                                    }
                                }.onError { it.printStackTrace() }.build()
                            )
                        else {
                            val itemData =
                                pagesList.find { it.get(UuidComponent::class.java)?.uuid == itemData.get(UuidComponent::class.java)?.uuid }
                            itemData?.let { it ->
                                val text = "# ${it.get(TitleComponent::class.java)?.title}"
                                with(it) {
                                    -DescriptionComponent::class.java
                                    +DescriptionComponent(text)
                                }
                                view.refreshItem(it)
                            }
                        }
                    }
                // Runs before the downloads finish; file text reaches the view later through
                // refreshItem.
                view.setData(pagesList)
                // The pages menu only appears when there is more than one page.
                if (pagesList.size > 1)
                    view.showPagesMenu()
                else
                    view.hidePagesMenu()

                position?.let {
                    // The scroll is posted so it runs on a later main-loop pass, after setData.
                    Handler(Looper.getMainLooper()).post {
                        view.scrollToPosition(it)
                    }
                    // The returned position must be a valid index here, or the lookup throws.
                    currentPage = pagesList[it].get(UuidComponent::class.java)?.uuid
                        ?: ""
                    if (it > maxOpenedPagePosition)
                        maxOpenedPagePosition = it
                }
            }.onError(LongreadPresenterOnDataLoadClosure2()).build()
        )
    }

    /**
     * The caller passes position + 1 only for pages not marked last.
     */
    private fun showNextPage(nextPosition: Int) {
        view.scrollToPosition(nextPosition)
        analyticTracker.sendLongreadChangePageEvent()

        pagesList[nextPosition].get(UuidComponent::class.java)?.uuid?.let {
            currentPage = it
            if (nextPosition > maxOpenedPagePosition)
                maxOpenedPagePosition = nextPosition
        }
    }

    /**
     * Tracking is reset before leaving, so a later save in hided() would use index 0.
     */
    private fun completeReading() {
        analyticTracker.sendLongreadFinishedEvent()
        currentPage = ""
        maxOpenedPagePosition = 0
        back()
    }

    override fun hided() {
        super.hided()
        onLongreadEndWatching()
        analyticTracker.sendLongreadCloseEvent()

        // Saves the furthest page, not currentPage; an empty list or an index out of range saves
        // nothing.
        pagesList.getOrNull(maxOpenedPagePosition)?.get(UuidComponent::class.java)?.uuid?.let {
            saveLastWatchedPage(it)
        }
    }

    /**
     * Сохраняет последнюю просмотренную страницу. Записывает ID
     */
    fun saveLastWatchedPage(page: String) {
        interactor.setLastWatchedPage(arguments.id, page)
    }

    fun onPagesMenuClick(item: ComponentData) {
        item.get(UuidComponent::class.java)?.uuid?.let { router.startLongreadContentsScreen( arguments.id, it) }
    }

    /**
     * Handles the result from the contents screen. An unknown uuid leaves the scroll unchanged,
     * while the returned position can still raise maxOpenedPagePosition.
     */
    override fun setResultArguments(arguments: ResultScreenArguments?) {
        if (arguments is LongreadContentsResultArgument) {
            arguments.uuid?.let { curPage ->
                val position = pagesList.indexOfFirst { it.get(UuidComponent::class.java)?.uuid == curPage }
                if (position > -1) {
                    view.scrollToPosition(position)
                    currentPage = curPage
                }
            }
        }
        if (arguments is LongreadContentsResultArgument && arguments.position > maxOpenedPagePosition)
            maxOpenedPagePosition = arguments.position
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Progress is rounded, so 99.6 counts as 100.
        val count = item.get(ProgressComponent::class.java)?.count?.roundToInt() ?: 0
        val position = item.get(AdapterPositionComponent::class.java)?.position

        when (argument) {
            "image_click" -> {
                item.get(ImageComponent::class.java)?.image?.let { router.startFullImageScreen(it) }
            }
            "scroll" -> {
                val duration = item.get(TimestampComponent::class.java)?.timeMs ?: 0L
                item.get(UuidComponent::class.java)?.uuid?.let {
                    // Progress is saved with the page count so that overall progress can be
                    // derived.
                    interactor.saveProgressInCoroutine(arguments.id, it, count, duration, pagesList.size)
                }
            }
            "btn_click" -> {
                // The last page finishes the long-read; any other page advances one position.
                if (item.contains(IsLastComponent))
                    completeReading()
                else if (position != null)
                    showNextPage(position + 1)


                val duration = item.get(TimestampComponent::class.java)?.timeMs ?: 0L
                item.get(UuidComponent::class.java)?.uuid?.let {
                    interactor.saveProgressInCoroutine(arguments.id, it, count, duration, pagesList.size)
                }
            }
        }
        // A fully read page unlocks the next one. At position 2 of 5 pages, maxOpenedPagePosition
        // becomes at least 3.
        if (count == 100 && position != null && pagesList.size > position + 1) {
            if (position + 1 > maxOpenedPagePosition)
                maxOpenedPagePosition = position + 1
        }
    }

    fun onBackPressed() {
        // Pages are deleted only when downloadStatus is "none", and the time spent is still
        // reported.
        if (arguments.downloadStatus == "none") interactor.deleteFiles(pagesList)
        onLongreadEndWatching()
    }
}
