/*
 * Comparator that orders ComponentData items by the time in their TimestampComponent.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent
import kotlin.comparisons.compareValues

// Orders component data by timestamp; entries without a timestamp sort first.
class ProgramVideoPresenterReloadDataSpecialInlinedSortedByClosure1x1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // A value that is not ComponentData throws ClassCastException, and an absent component
        // yields null.
        val firstTimestamp = (o1 as ComponentData).data.get(TimestampComponent::class.java) as? TimestampComponent
        val secondTimestamp = (o2 as ComponentData).data.get(TimestampComponent::class.java) as? TimestampComponent

        // compareValues ranks null below any value, so null against 5 is negative and two nulls
        // give 0.
        return compareValues(firstTimestamp?.timeMs, secondTimestamp?.timeMs)
    }
}
