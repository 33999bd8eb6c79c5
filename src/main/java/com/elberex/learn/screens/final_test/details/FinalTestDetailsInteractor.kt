/*
 * Data access for the details screen. It reads a final test and a training name through a
 * LearnCompoundProvider resolved once at construction.
 */
package com.elberex.learn.screens.final_test.details

import com.elberex.core.app.BaseApp
import com.elberex.learn.data.db.tables.final_test.FinalTest
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class FinalTestDetailsInteractor : Interactor() {
    private val compoundProvider: LearnCompoundProvider

    /**
     * The provider comes from the application's assembly, not from the constructor.
     */
    init {
        val app = BaseApp.getApplication()
        compoundProvider = app.getAssembly().getInstance(LearnCompoundProvider::class.java)
    }

    fun getTest(id: Int): FinalTest {
        return compoundProvider.getFinalTest(id)
    }
    
    /**
     * The name may be null.
     */
    fun getTrainingName(id: Int): String? {
        return compoundProvider.getTrainingName(id)
    }
}
