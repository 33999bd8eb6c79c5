/*
 * Shows the trainings of one category, optionally narrowed by a tag, and reacts to taps on chips
 * and rows. Showing the screen, refresh, clearing the filter, tapping a tag chip and picking a tag
 * on the tags screen all reload through showTrainings. Each reload passes the category and the
 * current selectedTag as ByCategory and ByTag strategies. The interactor loads the data and an
 * emitter built for the main thread fills the view or shows a connection error. selectedTag is the
 * only state kept between loads, and row taps open a details screen by id.
 */
package com.elberex.learn.screens.morescreen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.services.repo.ByCategory
import com.elberex.learn.services.repo.ByTag
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class MorePresenter @Inject constructor(private val tracker: AnalyticManager, private val eventBus: AppEventBus) : ListPresenter<LearnAndroidRouter, MoreAndroidView, MoreInteractor, MoreScreenArguments>(), ChipListener, RowClickListener {

    /**
     * The current tag filter, sent as ByTag on every reload. Chip taps and the tags-screen
     * callback replace it, and onClearFilterClick resets it to an empty string.
     */
    private var selectedTag = ""

    override fun onMoreClick(position: Int, categoryTitle: String) {
        // The super<RowClickListener> qualifier picks which supertype's implementation runs, so
        // this behaves exactly like RowClickListener's own version.
        super<RowClickListener>.onMoreClick(position, categoryTitle)
    }

    override fun onTagClick(chipData: ComponentData) {
        when {
            // A chip marked IsMoreComponent opens the tags screen for this category. The lambda
            // runs with the chosen name, stores it and reloads.
            chipData.data[IsMoreComponent::class.java] is IsMoreComponent -> router.startTagsScreen(arguments.categoryId) { tagName ->
                selectedTag = tagName
                showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
            }
            chipData.data[TagComponent::class.java] is TagComponent -> {
                // Cancels any pending load before the reload below starts one for the tapped tag.
                interactor.cancelRepository()
                // Falls back to an empty string when the safe cast or tagTitle gives null.
                selectedTag = (chipData.data[TagComponent::class.java] as? TagComponent)?.tagTitle
                        ?: ""
                showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
            }
        }
    }


    override fun hided() {
        super.hided()
        // Stops pending repository work once the screen is hidden. showed starts a new load when
        // it comes back.
        interactor.cancelRepository()
    }

    override fun onClearFilterClick() {
        interactor.cancelRepository()
        selectedTag = ""
        showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
    }

    override fun showed() {
        showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
    }

    override fun onRefresh() {
        showTrainings(ByCategory(arguments.categoryId), ByTag(selectedTag))
    }

    /**
     * Forwards the strategies through the vararg spread. On success it sets the rows and the title
     * looked up by categoryId. Errors show a connection error, and completion does nothing.
     */
    private fun showTrainings(vararg cacheStrategies: Any) {
        interactor.getData(MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { data, _ ->
                    view.setUpListData(data)
                    view.setTitle(interactor.getCategory(arguments.categoryId))
                }
                .onError {
                    this.view.showConnectionError()
                }.onCompleted {
                }.build(), *cacheStrategies)
    }

    override fun onComponentClick(item: ComponentData, path: String?) {
        // Only items that carry an IdComponent with a non-null id open the details screen. Other
        // items are ignored.
        val learnId = (item.data[IdComponent::class.java] as? IdComponent)?.id
        if (learnId != null) {
            router.startLearnDetailsScreen(learnId)
        }
    }
}
