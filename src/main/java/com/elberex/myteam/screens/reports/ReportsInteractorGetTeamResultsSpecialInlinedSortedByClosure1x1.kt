/*
 * Compares two elements, cast to UserScoreDto, by name.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserScoreDto

// Orders user scores by name.
class ReportsInteractorGetTeamResultsSpecialInlinedSortedByClosure1x1<T>: java.util.Comparator<T?> {
    override fun compare(first: T?, second: T?): Int {
        // Each element must be a non-null UserScoreDto; compareValues ranks a null name first.
        return kotlin.comparisons.compareValues((first as UserScoreDto).name, (second as UserScoreDto).name)
    }
}
