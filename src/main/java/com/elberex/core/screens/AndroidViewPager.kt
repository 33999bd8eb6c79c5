/*
 * Pager adapter that takes its pages from a list of screens once, at construction, and tears all
 * of them down in destroy.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen

/**
 * Pager adapter over a fixed set of child screens, one page each; the selected page gets the
 * lifecycle calls and every page is destroyed with the pager.
 */
class AndroidViewPager(screens: List<Screen<*, *, *, *, *>>) : InfinityPagerAdapter() {

    init {
        items = screens
    }

    /**
     * The selected page is paused and hidden first, since a screen is destroyed only from the
     * created or hidden state.
     */
    fun destroy() {
        paused()
        hided()
        items.forEach { it.destroy() }
    }
}
