/*
 * Rebuilds the pager once categories are loaded: each category carrying a ListComponent becomes a
 * DiscoverListScreen whose presenter is hooked up for clicks and filtering, then the view receives
 * the screens and their new-item flags. The saved state of the current page moves onto the rebuilt
 * screen, and the event bus is told the new-item state changed.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.services.repository.Source
import com.elberex.core.toInt
import com.elberex.discover.screens.list.DiscoverListArguments
import com.elberex.discover.screens.list.DiscoverListScreen
import com.elberex.screens.Screen

internal class DiscoverPagerPresenterOnRefreshClosure1x2(
    private val onRefreshClosure: DiscoverPagerPresenterOnRefreshClosure
) : suspend (List<ComponentData>, Source) -> Unit {

    override suspend fun invoke(categories: List<ComponentData>, source: Source) {
        val presenter = onRefreshClosure.presenter
        // Old page filters are dropped because the new screens' presenters are registered below.
        presenter.componentDataFilterList.clear()
        val publicationsIsNew = mutableListOf<Boolean>()
        // Read before the views are replaced, so the old page's state survives the rebuild.
        val selectedScreenState = presenter.screenStateListener?.getScreenState()
        val screens = categories
            .map { category ->
                val categoryTitle = (category.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
                val listComponent = category.data[ListComponent::class.java] as? ListComponent
                val screen: Screen<*, *, *, *, *>? = if (listComponent != null) {
                    val screen = presenter.screen.getModule().assembleScreenUnsafe(DiscoverListScreen::class.java)
                    // publicationsIsNew grows only in this branch, matching which screens remain
                    // after filterNotNull, so indices line up: categories [A with list, B without,
                    // C with list] give screens [A, C] and flags at 0 and 1.
                    val isNew = listComponent.items.any{it.contains(IsNewComponent)}
                    publicationsIsNew.add(isNew)
                    screen.setArguments(
                        DiscoverListArguments(
                            title = categoryTitle,
                            items = listComponent.items,
                            tag = presenter.tagTitle
                        )
                    )
                    val screenPresenter: Any? = screen.getPresenter()
                    if (screenPresenter is ComponentClickListenerDelegate) {
                        screenPresenter.setListener(presenter)
                    }
                    if (screenPresenter is ComponentDataFilter) {
                        presenter.componentDataFilterList.add(screenPresenter)
                    }

                    screen
                } else null
                screen
            }
            .filterNotNull()
        presenter.pagerView().setScreens(screens = screens.toMutableList())
        publicationsIsNew.forEachIndexed { index, isNew ->
            presenter.pagerView().changeIsNew(index, isNew.toInt())
        }
        // Applies the current sort, search and tag to the freshly registered filters.
        presenter.applyModifiers()
        // With a saved state, the rebuilt screen at currentPage takes it over; without one, the
        // first screen becomes the listener.
        if (selectedScreenState != null) {
            screens.getOrNull(presenter.currentPage)?.getView()?.let {
                if (it is ScreenStateListener) {
                    it.setScreenState(selectedScreenState)
                    presenter.screenStateListener = it
                }
            }
        }

        if (selectedScreenState == null) {
            presenter.screenStateListener = screens
                .getOrNull(0)
                ?.getView() as? ScreenStateListener
        }
        val eventBus = presenter.eventBus
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(presenter.moduleConfiguration.id))
    }
}
