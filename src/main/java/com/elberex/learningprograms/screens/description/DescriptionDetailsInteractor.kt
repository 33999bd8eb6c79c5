/*
 * Answers whether the device is online by asking the learning program context service.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor

class DescriptionDetailsInteractor : Interactor() {
    private val contextService: LearnProgramContextInteractorService

    init {
        val app = BaseApp.getApplication()
        // The service is looked up once from the application assembly, so BaseApp must be set up
        // before this interactor is created.
        contextService = app.getAssembly().getInstance(LearnProgramContextInteractorService::class.java)
    }

    fun isOnline(): Boolean{
        return contextService.isOnline()
    }
}
