/*
 * Sorts program sections by their order field; each argument is cast to LearningProgramSection, so
 * any other element type throws.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import kotlin.comparisons.compareValues

class LearningProgramSectionMaterialMapperMapInlinedSortedByClosure<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        return compareValues((first as LearningProgramSection).order, (second as LearningProgramSection).order)
    }
}
