/*
 * Orders items by their Widget order value; each item is cast to Widget, so a non-Widget throws
 * ClassCastException.
 */
package com.elberex.core.screens.profile

import com.elberex.core.view.results_widget.Widget

import java.util.Comparator

class BaseProfileMainAndroidViewShowProgressInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        a as Widget
        b as Widget
        return compareValues(a.order, b.order)
    }
}
