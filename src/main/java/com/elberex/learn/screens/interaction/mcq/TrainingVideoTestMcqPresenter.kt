/*
 * Drives a multiple-choice test screen for a training interaction. On view creation it loads the
 * interaction off the main thread, chooses the single- or multi-answer hint from the first
 * question, and decides whether the user may leave early. The check button follows answer progress
 * and the image viewer opening and closing. showAnswers writes the statistic when none is
 * recorded, then shows the outcome. The interaction field is set only inside the viewCreated
 * coroutine, so the handlers that read it must run after that load has finished.
 */
package com.elberex.learn.screens.interaction.mcq

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.TestInteractionScreenArguments
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrainingVideoTestMcqPresenter @Inject constructor(
    timeController: TimeController,
    configurationManager: ConfigurationManager,
    handler: StrictModeHandler,
) :
    CertificationPresenter<
                LearnAndroidRouter,
                TrainingVideoTestMcqAndroidView,
                TrainingVideoTestMcqInteractor,
                TestInteractionScreenArguments,>(
        timeController,
        handler,
        configurationManager,
    ), CoroutineScope {

    /**
     * Read by every handler below; touching it before the load in viewCreated completes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var interaction: ComponentData

    /**
     * One SupervisorJob for the presenter: a failed launch leaves later ones able to start, and
     * destroy cancels every launch still running; the statistic write runs NonCancellable, so
     * leaving the screen drops only the view updates after it.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        launch(coroutineContext) {
            super.viewCreated()
            interaction = withContext(Dispatchers.IO) {
                interactor.getInteraction(arguments.interactionId)
            }
            // Only the first question decides the hint; a missing item component or question list
            // falls through to the single-answer hint.
            val questions = interaction.get<ItemComponent>()?.get<List<Any>>()
            if ((questions?.first() as McqQuestion?)?.isMultipleAnswers == true) {
                view.showMultiAnswersHint()
            } else {
                view.showOneAnswerHint()
            }
            view.setData(interaction.get<ItemComponent>()?.get())

            // An interaction without IsNecessarilyComponent is optional, so back navigation and
            // the exit button are allowed; a mandatory one blocks both.
            if (!interaction.contains(IsNecessarilyComponent::class.java)) {
                (screen as TrainingVideoTestMcqAndroidScreen).setCanGoBack(true)
                view.showExitButton()
            } else {
                (screen as TrainingVideoTestMcqAndroidScreen).setCanGoBack(false)
                view.hideExitButton()
            }
        }
    }

    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        // While an image is open, the check button is hidden even when all questions are answered;
        // closing the image restores it only in that case.
        if (isAllAnswered()) {
            view.hideCheckButton()
        }
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        if (isAllAnswered()) {
            view.showCheckButton()
        }
    }

    /**
     * Обработчик нажатия на кнопку всплывающего окна в случае неверного ответа
     */
    fun onEndTestPopupClick(correct: Boolean) {
        // An optional interaction always leaves the screen; a mandatory one leaves only once every
        // question is answered, re-enabling back first so the screen does not block it.
        if (!interaction.contains(IsNecessarilyComponent::class.java) || isAllAnswered()) {
            (screen as TrainingVideoTestMcqAndroidScreen).setCanGoBack(true)
            back()
        }
    }

    override fun onQuestionAnswered(item: Question<*>, position: Int, selection: Boolean, allAnswered: Boolean) {
        super.onQuestionAnswered(item, position, selection, allAnswered)
        // Answer progress alone decides the check button, so deselecting an answer hides it again.
        if (allAnswered) {
            view.showCheckButton()
        } else {
            view.hideCheckButton()
        }
    }

    /**
     * Реакция на показ ответов
     */
    fun showAnswers(question: Question<*>) {
        launch(coroutineContext) {
            val correct = question.isCorrect
            val necessarily = interaction.contains(IsNecessarilyComponent::class.java)
            // True only when the interaction already carries a statistic component, meaning this
            // attempt must not write or award points again.
            val hasBeenCompleted = interaction.get<HasStatisticComponent>() is HasStatisticComponent
            // Missing components count as zero, so a correct answer with no PointsComponent takes
            // the end-button branch instead of the points dialog.
            val points = interaction.get<PointsComponent>()?.points ?: 0
            val parentId = interaction.get<ParentIdComponent>()?.id ?: 0

            if (!hasBeenCompleted) {
                // NonCancellable keeps the write running even if destroy cancels the job mid-call;
                // only the view updates after it are skipped.
                withContext(Dispatchers.IO + NonCancellable) {
                    interactor.updateStatistic(
                        arguments.interactionId,
                        parentId,
                        if (question.isCorrect) points else 0
                    )
                }
            }

            view.showAnswers(correct)
            if (correct) {
                view.showAnsweredStatus(true)
                // For example, with 10 points and no statistic yet, a correct answer hides the
                // check button and shows the points dialog; with a statistic already recorded, it
                // shows the end button.
                if (!hasBeenCompleted && points > 0) {
                    view.hideCheckButton()
                    view.showPointsDialog(points)
                } else {
                    view.showEndButton(true)
                }
            } else {
                view.showAnsweredStatus(false)
                view.showEndButton(true)
                // A mandatory interaction locks the answers and shows the incorrect popup; an
                // optional one reveals the correct answers and its end button reports a wrong answer.
                if (necessarily) {
                    view.hideCheckButton()
                    view.showIncorrectPopup(arguments.isFromVideo)
                    view.setAnswersEnabled(false)
                } else {
                    view.showEndButton(false)
                    view.showAnswers(true)
                }
            }
            // Only mandatory interactions report the result to the caller, for both correct and
            // incorrect answers, after the view has been updated.
            if (necessarily) {
                arguments.onComplete(correct)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancels the SupervisorJob, so pending launches stop and any later launch on this context
        // never starts.
        coroutineContext.cancel()
    }

    override fun onBackClick() {
        router.back()
    }
}
