/*
 * Builds the contents of a test dialog for one material and passes them to the presenter's view.
 * It loads the material and its statistic on the IO dispatcher and derives a status from that
 * statistic. From the status and the attempt counts it then picks the heading, result text,
 * threshold, button labels and attempt details. All collaborators are reached through the
 * presenter's fields.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.commonresources.data.StatusMaterial
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal class LearningProgramDetailsPresenterShowTestDialogClosure(
        val presenter: LearningProgramDetailsPresenter,
        val materialId: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The statistic is loaded by a second IO call only when getMaterial returns non-null; on
        // null, every later value falls back to null, 0 or an empty string.
        val material = withContext(Dispatchers.IO) { presenter.interactor.getMaterial(materialId) }?.apply {
            statistic = withContext(Dispatchers.IO,
                    LearningProgramDetailsPresenterShowTestDialogClosure1x1(presenter, materialId))
        }
        val statusMaterial = presenter.statusMaterialProvider.getStatusMaterial(material?.statistic)

        val title = material?.name
        val content = presenter.stringProvider.run {
            when (statusMaterial) {
                StatusMaterial.NONE -> this.getTitleDialogTest()
                else -> material?.run {
                    if (isShowPercent()) {
                        presenter.stringProvider.getPercent(this.statistic?.percent ?: 0)
                    } else null
                }
            }
        }

        val resultText = presenter.stringProvider.run {
            val percent = material?.statistic?.percent ?: 0
            if (material?.showResultText() == true) {
                when (statusMaterial) {
                    // A SUCCESS at exactly 100 percent gets the perfect text, and any lower
                    // percent gets the passed text.
                    StatusMaterial.SUCCESS -> if (percent != 100) {
                        material.getTestPassed()
                    } else {
                        material.getTestPerfect()
                    }
                    StatusMaterial.FAILURE -> material.getTestFailed()
                    else -> {
                        this.getCheckKnowledge()
                    }
                }
            } else ""
        }

        // The threshold stays null unless the barrier is above zero; for example, a barrier of 70
        // gives getThreshold(getPercent(70)).
        val threshold = material?.getTestBarrier().takeIf { (it ?: 0) > 0 }
                ?.let { presenter.stringProvider.getThreshold(presenter.stringProvider.getPercent(material?.getTestBarrier() ?: 0)) }

        val returnCode = String.format(Locale.getDefault(), "#%d", presenter.interactor.getUserId())
        val startDate = presenter.timeHandler.getFormattedDate(presenter.timeHandler.getTime())
        val attemptsCount = material?.attemptsCount ?: 0
        val attempts = material?.statistic?.attempt ?: 0

        // With attemptsCount 3 and attempts 1, the start-again label is used; once attempts
        // reaches 3, there is no start button.
        val startButtonTitle = presenter.stringProvider.run { if (attemptsCount > attempts) {
            if (attempts == 0) this.getStartTest() else this.getStartAgain()
        } else null }
        val detailsButtonTitle = presenter.stringProvider.run {
            if (attempts > 0 && material?.allowSeeDetails() == true) this.getDetails() else null
        }
        // The hint is shown only in strict mode and only while attempts remain.
        val enabledTest = attempts < attemptsCount && presenter.strictMode
        val hasOfflineStatistic = withContext(Dispatchers.IO) { presenter.interactor.hasOfflineStatistic() }


        // The dialog title receives the status-based content, while the material name goes to
        // materialName; userId and date are passed only after at least one attempt.
        presenter.view.showTestDialog(
                materialId,
                title = content,
                description = resultText,
                threshold = threshold,
                startText = startButtonTitle,
                detailsText = detailsButtonTitle,
                userId = if (attempts != 0) returnCode else null,
                date = if (attempts != 0) startDate else null,
                showHint = enabledTest,
                showSync = hasOfflineStatistic,
                materialName = title,
                attempts = attemptsCount - attempts
        )
    }
}
