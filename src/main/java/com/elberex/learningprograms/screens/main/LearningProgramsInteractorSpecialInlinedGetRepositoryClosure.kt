/*
 * Each call looks up the repository stored in SupportServicesStore under the interactor's module
 * configuration id and casts it to a CompoundRepository of LearningProgramsDatabase.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor

class LearningProgramsInteractorSpecialInlinedGetRepositoryClosure(
    private val interactor: Interactor
) : () -> CompoundRepository<LearningProgramsDatabase> {
    /**
     * A non-CompoundRepository entry throws ClassCastException here, while the erased database
     * type argument goes unchecked.
     */
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
        .getRepository(interactor.getModuleConfiguration().id) as CompoundRepository<LearningProgramsDatabase>
}
