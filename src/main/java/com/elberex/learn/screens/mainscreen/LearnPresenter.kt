/*
 * Drives a training list screen with tag chips, a search view and pull-to-refresh. Every user
 * action or visibility change adjusts the shared `searchQuery`, `lastSelected` and `isExpanded`
 * state, then calls `loadTrainings`. `loadTrainings` forwards the chosen filter objects to the
 * interactor and sends the results or errors back to the view on the main thread. `hided` locks
 * search input and cancels repository work. `showed` unlocks it and reloads with the filters that
 * were left in place.
 */
package com.elberex.learn.screens.mainscreen

import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.services.LearnAnalyticService
import com.elberex.learn.services.repo.ByQuery
import com.elberex.learn.services.repo.ByTag
import com.elberex.learn.services.repo.OnlyTags
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

class LearnPresenter @Inject constructor(
    private val learnAnalyticService: LearnAnalyticService
) : ListPresenter<LearnAndroidRouter, LearnAndroidView, LearnInteractor, ScreenArguments>(),
    ChipListener, RowClickListener, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main.immediate + SupervisorJob()

    private val eventBus: AppEventBus =
        (BaseApp.getApplication().assembly.getInstance(
            AppEventBus::class.java
        ) as AppEventBus)

    /**
     * True while the search view is open; it decides whether loads include `OnlyTags` and whether
     * typed queries are handled.
     */
    private var isExpanded = false
    private var isSearchLocked = false
    private var lastSelected: String = ""
    var searchQuery: String = ""
        private set

    override fun showed() {
        isSearchLocked = false
        // An open search view with no query is reloaded in the same tag-only mode that `onExpand`
        // uses; every other state reloads by tag and query.
        if (isExpanded && searchQuery.isEmpty()) {
            loadTrainings(ByTag(lastSelected), ByQuery(searchQuery), OnlyTags)
        } else {
            loadTrainings(ByTag(lastSelected), ByQuery(searchQuery))
        }
        learnAnalyticService.sendLearnModuleOpenEvent()
    }

    override fun destroy() {
        coroutineContext.cancelChildren()
    }

    override fun hided() {
        isSearchLocked = true
        interactor.cancelRepository()
    }

    override fun onRefresh() {
        loadTrainings(ByTag(lastSelected), ByQuery(searchQuery))
    }

    /**
     * Passes the filters to `getData` in the order given. On success the rows are replaced. On
     * error the progress is hidden and a connection error is shown. On completion an
     * `IsNewChanged` event for this module's configuration id is fired before the progress is
     * hidden.
     */
    private fun loadTrainings(vararg args: Any?) {
        interactor.getData(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { data, _ ->
                    view.setRows(data)
                }.onError {
                    it.printStackTrace()
                    view.fadeOutProgress()
                    view.showConnectionError()
                }.onCompleted {
                    eventBus.fireEvent(
                        CoreEvents.IsNewChanged(
                            getModuleConfiguration().id
                        )
                    )
                    view.fadeOutProgress()
                }.build(), args
        )
    }

    override fun onTagClick(tagData: ComponentData) {
        learnAnalyticService.sendTagClickEvent()
        // A "more" chip opens the tags screen with -1. The tag picked there becomes the selection,
        // and the list is reloaded with an empty query.
        if (tagData.data[IsMoreComponent::class.java] is IsMoreComponent) {
            router.startTagsScreen(-1) {
                lastSelected = it
                searchQuery = ""
                loadTrainings(ByTag(it), ByQuery(searchQuery))
            }
        } else if (tagData.data[TagComponent::class.java] is TagComponent) {
            // Any pending request is cancelled before loading by the chip's title; a null title
            // becomes an empty tag.
            interactor.cancelRepository()
            (tagData.data[TagComponent::class.java] as TagComponent?)?.apply {
                searchQuery = ""
                lastSelected = tagTitle.orEmpty()
                loadTrainings(ByTag(tagTitle.orEmpty()), ByQuery(searchQuery))
            }
        }
        // Runs after either branch, and also for chips that carry neither component.
        view.collapseSearchView()
    }

    /**
     * Nothing happens unless the item has a non-null id and a non-null description. An id that
     * `getTraining` cannot resolve shows a toast instead of opening details.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        (item.data[IdComponent::class.java] as? IdComponent)?.id?.let { id ->
            (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.run {
                if (description != null) {
                    interactor.getTraining(id)?.run {
                        router.startLearnDetailsScreen(id)
                    } ?: view.showNoTrainingToast()
                }
            }
        }
    }

    override fun onMoreClick(categoryId: Int, categoryTitle: String) {
        router.startLearnMoreScreen(categoryId)
    }

    override fun onClearFilterClick() {
        interactor.cancelRepository()
        view.enableRefresh()
        searchQuery = ""
        lastSelected = ""
        // `searchQuery` was just cleared, so both the tag filter and the query filter are empty
        // strings.
        loadTrainings(ByTag(searchQuery), ByQuery(searchQuery))
    }

    /**
     * Keeps the selected tag but drops the query, so the list returns to the tag-filtered view.
     */
    fun onCollapse() {
        isExpanded = false
        searchQuery = ""
        view.enableRefresh()
        loadTrainings(ByTag(lastSelected), ByQuery(searchQuery))
        view.enableCoursesEmptyView()
    }

    fun onQueryChanged(query: String) {
        // Typing is ignored while the search view is closed or the screen is hidden.
        if (!isExpanded || isSearchLocked) return
        query.trim().let {
            // Input is trimmed before comparing. For example, "  yoga " becomes "yoga" and loads
            // by query alone. "yo" is under three characters, so it clears the query and falls
            // back to `onExpand`.
            if (searchQuery == it) {
                return
            } else if (it.length < 3) {
                // Queries shorter than 3 characters reset the search
                searchQuery = ""
            } else {
                searchQuery = it
            }

            if (searchQuery.isEmpty()) {
                onExpand()
            } else {
                loadTrainings(ByQuery(searchQuery))
                learnAnalyticService.sendSearchBtnClickEvent()
            }
        }
    }

    /**
     * Clears the tag selection and loads only tags, matched against the current query.
     */
    fun onExpand() {
        isExpanded = true
        view.disableRefresh()
        lastSelected = ""
        loadTrainings(ByQuery(searchQuery), OnlyTags)
        view.enableSearchEmptyView()
    }
}
