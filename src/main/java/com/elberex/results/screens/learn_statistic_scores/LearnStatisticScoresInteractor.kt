/*
 * Looks up a single Training by id for the presenter, using a LearnCompoundProvider taken from the
 * app assembly. It returns the first match, or null when nothing is found.
 */
package com.elberex.results.screens.learn_statistic_scores

import com.elberex.core.app.BaseApp
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class LearnStatisticScoresInteractor : Interactor() {

    private val compoundProvider: LearnCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    fun getTraining(id: Int): Training? = compoundProvider.getTrainingsByIds(id).firstOrNull()
}
