/*
 * Orders items by the time in their TimestampComponent, for use as a sort comparator.
 */
package com.elberex.learn.screens.training_video_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent

class TrainingVideoPresenterReloadDataSpecialInlinedSortedByClosure1x1<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        // Every element must be a ComponentData, or this cast throws ClassCastException.
        val component1 =
            (o1 as ComponentData).data[TimestampComponent::class.java] as? TimestampComponent
        val component2 =
            (o2 as ComponentData).data[TimestampComponent::class.java] as? TimestampComponent
        // compareValues puts null first. An item without a timestamp sorts before any timed one,
        // so times 500 and null order as null, 500.
        return compareValues(component1?.timeMs, component2?.timeMs)
    }
}
