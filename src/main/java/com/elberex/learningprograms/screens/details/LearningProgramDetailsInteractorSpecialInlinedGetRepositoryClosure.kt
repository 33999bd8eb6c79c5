/*
 * Supplies the learning-program repository for the interactor's module. It fetches
 * SupportServicesStore from the application's assembly, asks it for the repository registered
 * under the module configuration id, and casts the result.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.screens.types.base.interactor.Interactor

class LearningProgramDetailsInteractorSpecialInlinedGetRepositoryClosure(private val interactor: Interactor) : () -> LearningProgramCompoundRepository {

    /**
     * The cast is checked at run time, so a repository of another type under that id throws
     * ClassCastException here.
     */
    override fun invoke(): LearningProgramCompoundRepository =
        BaseApp.getApplication()
            .assembly
            .getInstance(SupportServicesStore::class.java)
            .getRepository(interactor.getModuleConfiguration().id) as LearningProgramCompoundRepository
}
