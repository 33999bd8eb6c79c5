/*
 * Looks up a training for the details screen through the learn compound provider, which is fetched
 * from the application assembly.
 */
package com.elberex.results.screens.learn_statistic_details

import com.elberex.core.app.BaseApp
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearnStatisticDetailsInteractor @Inject constructor() : Interactor() {

    private val compoundProvider: LearnCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    fun getTraining(id: Int): Training? {
        // Only the first match is returned, and an empty result gives null.
        return compoundProvider.getTrainingsByIds(id).firstOrNull()
    }
}
