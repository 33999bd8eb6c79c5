/*
 * A predicate that accepts interactions whose type differs from the exact string "video". The
 * comparison is case-sensitive, so any other spelling passes.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction

internal object LearningProgramsCompoundProviderRecalculateAndSaveUserProgressInteractionsWithoutVideoClosure2x1 :
        (ProgramMaterialVideoInteraction) -> Boolean {
    override fun invoke(it: ProgramMaterialVideoInteraction): Boolean {
        return it.type != "video"
    }
}
