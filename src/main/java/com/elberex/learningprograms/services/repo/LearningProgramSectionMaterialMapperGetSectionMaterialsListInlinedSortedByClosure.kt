/*
 * Compares two materials by the order of the section's light entry that has the same id.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import kotlin.comparisons.compareValues

// Orders materials by the order of their matching entry in the section's material list
class LearningProgramSectionMaterialMapperGetSectionMaterialsListInlinedSortedByClosure<T>(
    private val section: LearningProgramSection,
) : Comparator<T> {

    /**
     * A material with no matching entry gets a null order, which compareValues places first. Both
     * arguments are cast, so a non-material T throws.
     */
    override fun compare(first: T, second: T): Int {
        return compareValues(
            section.materialLight.find { (first as LearningProgramMaterial).id == it.id }?.order,
            section.materialLight.find { (second as LearningProgramMaterial).id == it.id }?.order
        )
    }
}
