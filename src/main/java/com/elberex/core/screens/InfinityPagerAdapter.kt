/*
 * Feeds a ViewPager with the root views of a list of Screens and tracks which screen is current.
 * The pager adds and removes page views through instantiateItem and destroyItem. select moves
 * lastPosition and passes the lifecycle from the old current screen to the new one, and showed,
 * hided and paused reach only the current screen.
 */
package com.elberex.core.screens

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.elberex.screens.Screen

open class InfinityPagerAdapter : PagerAdapter() {
    private val views = mutableListOf<Screen<*, *, *, *, *>>()
    /**
     * Views now attached to the container, keyed by page position, so that destroyItem removes
     * exactly what instantiateItem added.
     */
    private val visibleViews = mutableMapOf<Int, View>()
    private var lastPosition = 0
    var items: List<Screen<*, *, *, *, *>>
        get() = views
        set(value) {
            views.clear()
            views.addAll(value)
            notifyDataSetChanged()
        }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        visibleViews[position]?.let {
            container.removeView(it)
            visibleViews.remove(position)
        }
    }

    val currentItem: Screen<*, *, *, *, *>?
        get() = if(count > 0) views.getOrNull(lastPosition) else null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position].getView().root

        container.addView(view)
        visibleViews[position] = view

        return view
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view == item
    }

    override fun getCount(): Int = views.count()

    override fun getPageTitle(position: Int): CharSequence {
        return views[position].getView().title
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, for
     * example when items is replaced.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    fun select(clazz: Class<out Screen<*, *, *, *, *>>) {
        // indexOfFirst returns -1 when no screen has exactly this class; lastPosition then becomes
        // -1, and getOrNull turns the later calls into no-ops.
        select(views.indexOfFirst { it.javaClass == clazz })
    }

    fun select(position: Int) {
        if(count > 0) {
            // The outgoing screen is paused and hidden before the incoming one is shown. For
            // example, select(2) from position 0 pauses and hides screen 0, then shows screen 2.
            views.getOrNull(lastPosition)?.run {
                paused()
                hided()
            }

            lastPosition = position

            views.getOrNull(lastPosition)?.run {
                showed()
            }
        }
    }

    fun showed() {
        if(count > 0) {
            views.getOrNull(lastPosition)?.run {
                showed()
            }
        }
    }

    fun hided() {
        if(count > 0) {
            views.getOrNull(lastPosition)?.run {
                hided()
            }
        }
    }

    fun paused() {
        if(count > 0) {
            views.getOrNull(lastPosition)?.run {
                paused()
            }
        }
    }
}
