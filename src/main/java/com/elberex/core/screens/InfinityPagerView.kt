/*
 * Hosts child Screens as ViewPager pages under a TabLayout with custom tab views, and keeps the
 * activity's menu matched to the current page. setScreens builds each child view, hands the list
 * to InfinityPagerAdapter and inflates the tabs. A page change goes through onPageSelected to the
 * adapter's select and then to updateToolbar. Lifecycle calls on this view are passed on to the
 * current child only.
 */
package com.elberex.core.screens

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elberex.core.bind
import com.elberex.core.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.tabs.TabLayout

open class InfinityPagerView<P: Presenter<out RouterWrapper, out InfinityPagerView<P>, out Interactor, out ScreenArguments>>: AndroidView<P>(), ViewPager.OnPageChangeListener {
    private val pagerViewLazy = bind<ViewPager>(R.id.pager)

    private val tabsViewLazy = bind<TabLayout>(R.id.tabs)

    protected val pagerAdapter = InfinityPagerAdapter()
    protected val pagerView get() = pagerViewLazy.value

    protected val tabsView get() = tabsViewLazy.value

    override fun getLayoutId(): Int = R.layout.screen_pager

    override fun bindView(view: View) {
        pagerView.adapter = pagerAdapter
        // setupWithViewPager fills the tabs from the adapter's page titles; setScreens then gives
        // each of those tabs a custom view.
        tabsView.setupWithViewPager(pagerView)
        pagerView.addOnPageChangeListener(this)
    }

    open fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        // Child views are built before items is set, because setting items notifies the pager,
        // which reads each child's root and title.
        screens.forEachIndexed { _, screen ->
            createView(screen)
        }
        pagerAdapter.items = screens
        tabs.clear()
        screens.forEachIndexed {index, screen ->
            val tab = LayoutInflater.from(root.context)
                .inflate(R.layout.tab_custom_view, tabsView, false)
            tab.findViewById<TextView>(R.id.tab_title).text = screen.getView().title
            tabs.add(index, tab)
            // getTabAt returns null when there are fewer tabs than screens, and that screen then
            // gets no custom tab.
            tabsView.getTabAt(index)?.customView = tabs.get(index)
        }
        // With zero or one screen the tab strip is hidden, and nothing here makes it visible
        // again.
        if (screens.count() < 2) {
            tabsView.visibility = View.GONE
        }
        // lastPosition now points into the new list, so the screen at that index is paused and
        // hidden before the screen at pagerView.currentItem is shown.
        pagerAdapter.select(pagerView.currentItem)
    }

    override fun onPageSelected(position: Int) {
        pagerAdapter.select(position)
        updateToolbar()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }
    override fun showed() {
        super.showed()
        pagerAdapter.showed()
    }

    override fun hided() {
        super.hided()
        pagerAdapter.hided()
    }

    override fun paused() {
        super.paused()
        pagerAdapter.paused()
    }

    open fun updateToolbar() {
        val screen = pagerAdapter.currentItem
        val view = screen?.getView() ?: this@InfinityPagerView
        (activity as MenuActivity).run {
            setMenuResourceId(view.menuResourceId)
            setMenuController(view)
            invalidateOptionsMenu()
        }
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        updateToolbar()
    }

    fun initTabs(){}

    private fun createView(screen: Screen<*, *, *, *, *>) {
        var newCreated = false
        val view = screen.getView()
        // A child view that is already built is left alone, so viewCreated runs once per child
        // view and not on every setScreens.
        if (!view.isConstructed) {
            view.initAndroidView(container, progress, activity)
            newCreated = true
        }
        if (newCreated) {
            (screen.getPresenter() as Presenter<*, *, *, *>).viewCreated()
        }
    }
    fun scrollTo(index: Int){
        pagerView.currentItem = index
    }

    fun changeIsNew(position: Int, isNewCount: Int) {
        // Positions past the last tab are ignored; a count above zero shows the tab_is_new marker,
        // and zero or less hides it.
        if (position < tabs.count()) {
            tabs.get(position).findViewById<View>(R.id.tab_is_new).visibility =
                if (isNewCount > 0) View.VISIBLE else View.GONE
        }
    }
    private val tabs: MutableList<View> = mutableListOf()
}
