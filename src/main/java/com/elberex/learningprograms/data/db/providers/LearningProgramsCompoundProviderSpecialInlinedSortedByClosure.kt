/*
 * A comparator that orders ProgramMaterialVideoInteraction items by ascending timestamp. Both
 * arguments must be non-null instances of that class despite the generic T, and compareValues
 * sorts a null timestamp first.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import kotlin.comparisons.compareValues

class LearningProgramsCompoundProviderSpecialInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T?, o2: T?): Int {
        return compareValues(
                (o1 as ProgramMaterialVideoInteraction).timestamp,
                (o2 as ProgramMaterialVideoInteraction).timestamp
        )
    }
}
