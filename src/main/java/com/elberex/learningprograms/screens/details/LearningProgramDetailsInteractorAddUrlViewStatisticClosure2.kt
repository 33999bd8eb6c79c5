/*
 * Function object that hands the RunnableEmitBuilder's execute a block calling sendStatistics on
 * the interactor's compound repository. It produces no value of its own, matching the builder's
 * Unit type.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.services.repository.RunnableEmitBuilder

internal class LearningProgramDetailsInteractorAddUrlViewStatisticClosure2(private val interactor: LearningProgramDetailsInteractor) : (RunnableEmitBuilder<Unit>) -> Unit {

    override fun invoke(builder: RunnableEmitBuilder<Unit>) {
        with(builder) {
            execute {
                interactor.compoundRepository.sendStatistics()
            }
        }
    }
}
