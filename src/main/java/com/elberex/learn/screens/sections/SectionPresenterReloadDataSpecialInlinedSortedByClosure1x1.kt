/*
 * Orders values as nullable Strings, with null sorting before any non-null string.
 */
package com.elberex.learn.screens.sections

class SectionPresenterReloadDataSpecialInlinedSortedByClosure1x1<T> :
        Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1 as String?, o2 as String?)
    }

}
