/*
 * Loads one training by id for the time-statistics presenter, using the learn compound provider
 * taken from the app assembly.
 */
package com.elberex.results.screens.learn_statistic_time

import com.elberex.core.app.BaseApp
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class LearnStatisticTimeInteractor: Interactor() {

    private val compoundProvider = BaseApp.getApplication().assembly
            .getInstance(LearnCompoundProvider::class.java)

    fun getTraining(trainingId: Int): Training? {
        // An id with no matching training yields null.
        return compoundProvider.getTrainingsByIds(trainingId).firstOrNull()
    }
}
