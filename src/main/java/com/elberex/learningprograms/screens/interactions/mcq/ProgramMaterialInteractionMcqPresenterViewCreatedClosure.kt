/*
 * Runs the MCQ presenter's view-created step as a suspend block. It first calls the base handler,
 * then loads the interaction on the IO dispatcher and stores it on the presenter. The stored
 * interaction then drives the UI: lacking IsNecessarilyComponent enables back navigation and the
 * exit button, and its ItemComponent question list picks the hint and fills the view.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProgramMaterialInteractionMcqPresenterViewCreatedClosure(
    val presenter: ProgramMaterialInteractionMcqPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // base presenter's viewCreated
        presenter.superViewCreated()
        // The assignment must come before the checks below, which all read presenter.interaction.
        presenter.interaction = withContext(Dispatchers.IO, ProgramMaterialInteractionMcqPresenterViewCreatedClosure1x1(this))
        if (!presenter.interaction.contains(IsNecessarilyComponent)) {
            (presenter.screen as ProgramMaterialInteractionMcqAndroidScreen).setCanGoBack(true)
        }
        val questions =
            (presenter.interaction.data.get(ItemComponent::class.java) as? ItemComponent)?.get<List<McqQuestion>>()
        // Only the first question decides the hint; a missing ItemComponent or list yields null
        // here and falls through to the single-answer hint.
        if (questions?.first()?.isMultipleAnswers == true) {
            presenter.view.showMultiAnswersHint()
        } else {
            presenter.view.showOneAnswerHint()
        }
        presenter.view.setData(
            (presenter.interaction.data.get(ItemComponent::class.java) as? ItemComponent)?.get<List<McqQuestion>>()
        )
        if (!presenter.interaction.contains(IsNecessarilyComponent)) {
            (presenter.screen as ProgramMaterialInteractionMcqAndroidScreen).setCanGoBack(true)
            presenter.view.showExitButton()
        }
    }
}
