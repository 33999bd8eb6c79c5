/*
 * A predicate that accepts a learning program material only when its interactions value is
 * non-null.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

internal object LearningProgramsCompoundProviderRecalculateAndSaveUserProgressClosure : (LearningProgramMaterial) -> Boolean {
    override fun invoke(it: LearningProgramMaterial): Boolean {
        return it.interactions != null
    }
}
