/*
 * Drives a pager of discovery lists: it reloads the pages each time the screen is shown, and keeps
 * one search query, one tag and one sort choice that it passes to a page's filter as three list
 * transformations. Per-page filters sit in componentDataFilterList, indexed by currentPage, so
 * page changes, tag clicks from child lists and search or sort input all end in applyModifiers
 * acting on that page alone. Refresh work runs in separate closure classes that reach back through
 * pagerInteractor, pagerView and the internal fields.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.repository.runCoroutine
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import java.util.Locale

class DiscoverPagerPresenter : Presenter<DiscoverRouter, DiscoverPagerView, DiscoverPagerInteractor, DiscoverPagerArguments>(), OnComponentClickListener {
    /**
     * Holds the current page's view so its state can be read before a refresh rebuilds the pages
     * and restored afterwards.
     */
    internal var screenStateListener: ScreenStateListener? = null
    private val analyticService: DiscoverAnalyticService = BaseApp.getApplication().assembly.getInstance(DiscoverAnalyticService::class.java)
    internal val eventBus: AppEventBus by lazy { BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java) }

    /**
     * sortType picks one of four comparators: 1, 2 and 3 pick their own, and every other value,
     * including the initial 0, falls to the fourth.
     */
    private val sortModifier: ((List<ComponentData>) -> (List<ComponentData>)) = {
        when (sortType) {
            1 -> it.sortedWith(DiscoverPagerPresenterSortModifierSpecialInlinedSortedByDescendingClosure1x1<ComponentData>())
            2 -> it.sortedWith(DiscoverPagerPresenterSortModifierSpecialInlinedSortedByDescendingClosure1x2<ComponentData>())
            3 -> it.sortedWith(DiscoverPagerPresenterSortModifierSpecialInlinedSortedByDescendingClosure1x3<ComponentData>())
            else -> it.sortedWith(DiscoverPagerPresenterSortModifierSpecialInlinedSortedByDescendingClosure1x4<ComponentData>())
        }
    }

    internal var tagTitle: String? = null
    internal var searchQuery = ""
    /**
     * Keeps items whose lowercased title or description contains searchQuery; with an empty query
     * every item having either text passes, since any string contains the empty string, while
     * items with neither are dropped.
     */
    private val searchModifier: ((List<ComponentData>) -> (List<ComponentData>)) = { l ->
        l.filter { data ->
            val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
            val body = (data.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            (title?.toLowerCase(Locale.getDefault())?.contains(searchQuery) == true
                    || body?.toLowerCase(Locale.getDefault())?.contains(searchQuery) == true)
        }
    }

    private val tagFilter: ((List<ComponentData>) -> (List<ComponentData>)) = { items ->
        val tag = tagTitle
        if (tag != null) {
            val filtered = items.filter { component ->
                (component.data[TagsComponent::class.java] as? TagsComponent)?.tags?.contains(tag)
                    ?: false
            }
            // If the tag matches nothing, the whole list is kept instead of an empty page.
            if (filtered.isNotEmpty()) filtered else items
        } else {
            items
        }

    }

    internal var currentPage = 0
    private var sortType = 0

    override fun showed() {
        super.showed()
        // The pages are reloaded on every show, before the open event is sent.
        onRefresh()
        analyticService.sendDiscoverModuleOpenEvent()
    }

    /**
     * Filled by the refresh in the order pages are built; getOrNull makes an index past its end a
     * no-op.
     */
    internal val componentDataFilterList = mutableListOf<ComponentDataFilter>()

    // Exposes the protected interactor and view to the refresh callbacks.
    internal fun pagerInteractor(): DiscoverPagerInteractor = interactor

    internal fun pagerView(): DiscoverPagerView = view

    fun onRefresh() {
        runCoroutine(DiscoverPagerPresenterOnRefreshClosure(this))
    }

    fun onSearchQueryChanged(newText: String) {
        searchQuery = newText.toLowerCase(Locale.getDefault())
        val trimmedLine = searchQuery.trim()
        // Queries shorter than three characters after trimming count as empty: "  ab " becomes "",
        // while "Cat " becomes "cat".
        if (trimmedLine.length < 3) {
            searchQuery = ""
            applyModifiers()
        } else {
            searchQuery = trimmedLine
            applyModifiers()
        }
    }

    fun onSortClick() {
        view.showSortDialog(
            value = sortType,
            onApplyClick = { sort ->
                sortType = sort
                applyModifiers()
                analyticService.sendSortClickEvent()
            }
        )
    }

    fun onSearchClick() {
        tagTitle = null
        componentDataFilterList.getOrNull(currentPage)?.clearFilter()
        applyModifiers()
        analyticService.sendSearchClickEvent()
    }

    private fun onClearTagClick() {
        tagTitle = null
        clearTags()
        applyModifiers()
    }

    private fun onTagClick(item: ComponentData) {
        tagTitle = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
        // The first matching branch picks the single analytics event, so a see-more item wins even
        // while a search is active.
        when {
            item.contains(IsMoreComponent) -> {
                analyticService.sendSeeMoreTagsClickEvent()
            }
            searchQuery.isEmpty() -> {
                analyticService.sendTagFilterClickEvent()
            }
            else -> {
                analyticService.sendOnTagClickFromSearchEvent()
            }
        }
        view.closeSearch()
        applyModifiers()
    }

    internal fun applyModifiers() {
        componentDataFilterList.getOrNull(currentPage)?.applyFilter(sortModifier, searchModifier, tagFilter)
    }

    private fun clearTags() {
        componentDataFilterList.getOrNull(currentPage)?.clearFilter()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Any other argument, including null, is ignored.
        when (argument) {
            "tag_clear_click" -> {
                onClearTagClick()
                analyticService.sendCancelTagFilterClickEvent()
            }
            "tag_click", "tag_more_click" -> onTagClick(item)
        }
    }

    fun onPageChanged(screen: Screen<*, *, *, *, *>?, position: Int) {
        currentPage = position
        (screen?.getView() as? ScreenStateListener)?.let {
            screenStateListener = it
        }
        // Switching pages drops the tag and clears the newly current page's filter, so a tag does
        // not carry over between pages.
        onClearTagClick()
        if (currentPage != 0) {
            analyticService.sendTabClickEvent()
        }
    }
}
