/*
 * Hosts the events module's tabbed pager and keeps two lookups that setScreens fills: tab name to
 * page index, and page index to its screen. Page changes go to the presenter. Menu building, item
 * handling and the menu resource go to the view of the page the pager adapter currently holds, and
 * fall back to the base pager when there is no such page. Named tabs can then be opened or given
 * deeplink arguments by tab name, and detail arguments can be passed to whichever page is current.
 */
package com.elberex.events.screens.home

import android.view.Menu
import android.view.MenuItem
import com.elberex.core.moduleTitle
import com.elberex.core.screens.InfinityPagerView
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.events.EventsScreen
import com.elberex.events.screens.events.EventsTabletScreen
import com.elberex.events.screens.planing.PlansScreen
import com.elberex.events.screens.planing.PlansTabletScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.ScreenArguments

class EventsHomeView : InfinityPagerView<EventsHomePresenter>() {

    /**
     * Maps a tab name to a page index. Pages that are neither plans nor events screens share the
     * null key, so the last such page wins, and the same happens when two pages map to one name.
     */
    private val tabsMap = mutableMapOf<String?, Int>()
    private val tabsScreens = mutableMapOf<Int, Screen<*, *, *, *, *>>()

    override fun getTitle(): String = moduleTitle

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        presenter.onPageSelected(position)
    }

    override fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        super.setScreens(screens)
        for ((i, screen) in screens.withIndex()) {
            // Entries are only added or overwritten, never cleared, so indices left from an
            // earlier, longer list stay in both maps.
            tabsMap[getTabsMapKey(screen)] = i
            tabsScreens[i] = screen

            screen.construct()
        }

        // The menu is refreshed once the pages exist, so getMenuResourceId can resolve the current
        // page's menu.
        updateToolbar()
    }

    override fun updateToolbar() {
        // The menu is swapped only while this screen is shown. The activity must be a
        // MenuActivity, or the cast throws.
        if (screen.getState() === Screen.ScreenState.STATE_SHOWED) {
            val menuActivity = activity as MenuActivity
            menuActivity.setMenuResourceId(menuResourceId)
            menuActivity.invalidateOptionsMenu()
        }
    }

    override fun prepareMenu(menu: Menu?) {
        currentView?.prepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // A refresh press first asks the presenter to rebuild the tab screens, and the item is
        // still passed on to the current page.
        if (menuItem?.itemId == R.id.events_refresh) {
            presenter.updateTabsScreens()
        }
        return currentView?.onMenuItemSelected(menuItem) ?: super.onMenuItemSelected(menuItem)
    }

    override fun getMenuResourceId(): Int = currentView?.menuResourceId ?: super.getMenuResourceId()

    fun showTabByString(tab: String) {
        if (screen is EventsHomeScreen) {
            // An unknown name falls back to the first page, so "other" gives index 0. Nothing
            // happens unless this view's screen is an EventsHomeScreen.
            showTab(tabsMap[tab] ?: 0)
        }
    }

    private val currentView: AndroidView<*>?
        get() {
            val currentItem = pagerAdapter.currentItem
            return currentItem?.getView()
        }

    private fun showTab(index: Int) {
        pagerView.setCurrentItem(index)
    }

    private fun getTabsMapKey(screen: Screen<*, *, *, *, *>): String? {
        return when (screen) {
            is PlansTabletScreen,
            is PlansScreen -> "plans"
            is EventsTabletScreen,
            is EventsScreen -> "scheduled"
            else -> null
        }
    }

    fun setArgumentsToScreen(arguments: TabEventsArguments) {
        // Only tabs that setScreens has registered receive the deeplink, and an unknown tab name
        // is ignored. A null deeplink is passed through as it is.
        tabsMap[arguments.tab]?.let {
            (tabsScreens[it] as? Screen<*, *, *, *, ScreenArguments>)?.setArguments(arguments.deeplink)
        }
    }

    /**
     * The arguments reach the current page only when the adapter's current item is a Screen;
     * otherwise the call does nothing.
     */
    fun setArgumentsToCurrentScreen(arguments: EventDetailsArguments) {
        (pagerAdapter.currentItem as? Screen<*, *, *, *, ScreenArguments>)
                ?.setArguments(arguments)
    }
}
