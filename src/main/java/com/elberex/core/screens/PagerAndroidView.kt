/*
 * Shows a paged screen's children as pages with custom tabs and keeps the activity menu tied to
 * the visible page. bindView takes the children from the owning PagerAndroidScreen, creates their
 * views, wraps them in an AndroidViewPager and links the tabs to the pager. Page selection and
 * menu preparation then copy the current child's menu resource and controller into the
 * MenuActivity. Lifecycle callbacks reach the adapter after the base handling.
 */
package com.elberex.core.screens

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.tabs.TabLayout

open class PagerAndroidView<P : Presenter<out RouterWrapper, out PagerAndroidView<P>, out Interactor, out ScreenArguments>>
    : AndroidView<P>(), ViewPager.OnPageChangeListener {

    /**
     * Set in bindView; the lifecycle overrides use it, so they must not run before bindView.
     */
    protected lateinit var pagerAdapter: AndroidViewPager
    private val tabsView: TabLayout by bind(R.id.tabs)
    protected val pagerView: ViewPager by bind(R.id.pager)
    /**
     * Custom tab views, indexed like the pages; changeIsNew toggles their badges.
     */
    private val tabs = ArrayList<View>()

    override fun onPageSelected(position: Int) {
        updateToolbar(position)
        pagerAdapter.select(position)
    }


    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

    }

    override fun onPageScrollStateChanged(p0: Int) {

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

    override fun destroy() {
        super.destroy()
        pagerAdapter.destroy()
    }

    /**
     * Requires the screen to be a PagerAndroidScreen and the activity a MenuActivity, or the casts
     * throw; pos must be a valid index into the child list.
     */
    private fun updateToolbar(pos: Int) {
        val screens = (getScreen() as PagerAndroidScreen<*, *, *, *, *>).getScreens()
        val pagerScreen = screens[pos]
        val pagerView = pagerScreen.getView()
        (getActivity() as MenuActivity).setMenuResourceId(pagerView.getMenuResourceId())
        (getActivity() as MenuActivity).setMenuController(pagerView)
        (getActivity() as MenuActivity).invalidateOptionsMenu()
    }

    override fun bindView(view: View) {
        val screens = (getScreen() as PagerAndroidScreen<*, *, *, *, *>).getScreens()
        screens.forEach {
            createView(it)
        }

        pagerAdapter = AndroidViewPager(screens)
        pagerView.adapter = pagerAdapter
        // Tabs are created from the adapter here, so getTabAt below finds one tab per screen.
        tabsView.setupWithViewPager(pagerView)
        screens.forEachIndexed { index, pagerScreen ->
            val view = LayoutInflater.from(getRoot().context).inflate(R.layout.tab_custom_view, tabsView, false)
            val titleTextView = view.findViewById<TextView>(R.id.tab_title)
            titleTextView.text = pagerScreen.getView().getTitle()
            tabs.add(index, view)
            tabsView.getTabAt(index)?.customView = tabs[index]
        }

        // With a single page, or none, the tab strip is hidden.
        if (screens.size < 2) {
            tabsView.visibility = View.GONE
        }

        // Registered last, so page selections reach this view only after the adapter and tabs are
        // set up.
        pagerView.addOnPageChangeListener(this)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        updateToolbar(pagerView.getCurrentItem())
    }

    /**
     * Skips views already constructed, so binding again does not reinitialize a child or call
     * viewCreated twice.
     */
    private fun createView(pagerScreen: Screen<*, *, *, *, *>) {
        val pagerView = pagerScreen.getView()
        if (!pagerView.isConstructed()) {
            pagerView.initAndroidView(getContainer(), getProgress(), getActivity())
            (pagerScreen.getPresenter() as Presenter<*, *, *, *>).viewCreated()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.screen_pager
    }

    fun scrollTo(index: Int) {
        pagerView.setCurrentItem(index)
    }

    /**
     * Positions at or past the tab count are ignored; a count above zero shows the badge, zero
     * hides it.
     */
    fun changeIsNew(position: Int, isNewCount: Int) {
        if (position < tabs.size) {
            tabs[position].findViewById<View>(R.id.tab_is_new)
                    .visibility = if (isNewCount > 0) View.VISIBLE else View.GONE
        }
    }
}
