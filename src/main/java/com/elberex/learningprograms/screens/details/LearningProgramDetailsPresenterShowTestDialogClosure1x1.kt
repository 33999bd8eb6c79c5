package com.elberex.learningprograms.screens.details

/**
 * Loads the statistics for a single material when the test dialog needs them.
 */
internal class LearningProgramDetailsPresenterShowTestDialogClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val materialId: Int
) {

    suspend operator fun invoke() = presenter.interactor.getStatistic(materialId)

}
