/*
 * Compares two elements, cast to UserDto, by name.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserDto

// Orders users by name.
class ReportsInteractorGetUserActivityItemsInlinedSortedByClosure<T>: java.util.Comparator<T?> {
    override fun compare(first: T?, second: T?): Int {
        // Each element must be a non-null UserDto; compareValues ranks a null name first.
        return kotlin.comparisons.compareValues((first as UserDto).name, (second as UserDto).name)
    }
}
