/*
 * Gives the chart presenter the offline statistic stored for one training. The provider is fetched
 * from the application assembly once, when the interactor is built.
 */
package com.elberex.results.screens.learn_statistic_chart

import com.elberex.core.app.BaseApp
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor

class LearnStatisticChartInteractor : Interactor() {

    private val compoundProvider = BaseApp.getApplication()
        .assembly
        .getInstance(LearnCompoundProvider::class.java)

    fun getTrainingStatistic(id: Int): TrainingStatistic {
        return compoundProvider.getOrCreateTrainingOfflineStatistic(trainingId = id)
    }
}
