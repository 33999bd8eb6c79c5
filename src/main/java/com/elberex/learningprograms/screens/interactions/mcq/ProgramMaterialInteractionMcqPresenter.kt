/*
 * Runs a multiple-choice interaction inside learning-program material on top of the shared
 * certification presenter. `viewCreated` launches a closure object that reaches back into the
 * presenter through `interactionInteractor` and `superViewCreated`. The loaded `interaction`
 * components decide the grading flow in `showAnswers`: the check button tracks answer
 * completeness, a result is recorded once through the interactor off the main thread, and the view
 * then shows the correct-answer, points or incorrect state.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class ProgramMaterialInteractionMcqPresenter @Inject constructor(
        timeController: TimeController,
        configurationManager: ConfigurationManager,
        handler: StrictModeHandler
) : CertificationPresenter<LearningProgramsRouter, ProgramMaterialInteractionMcqAndroidView, ProgramMaterialInteractionMcqInteractor, ProgramMaterialInteractionMcqArguments>(timeController, handler,configurationManager), CoroutineScope {

    internal lateinit var interaction: ComponentData

    /**
     * The getter builds a new Job on each access, so every `launch` gets its own job rather than
     * sharing one parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    // Gives the coroutine closures kept in separate files access to the protected interactor
    internal val interactionInteractor: ProgramMaterialInteractionMcqInteractor
        get() = interactor

    override fun viewCreated() {
        launch(block = ProgramMaterialInteractionMcqPresenterViewCreatedClosure(this))
    }

    /**
     * The check button is hidden while an image is open and shown again on close, but only when
     * every question is answered.
     */
    override fun onImageClick(image: Image, loaded: Boolean) {
        super.onImageClick(image, loaded)
        if (isAllAnswered())
            view.hideCheckButton()
    }

    override fun onImageCloseClick() {
        super.onImageCloseClick()
        if (isAllAnswered())
            view.showCheckButton()
    }

    fun onEndTestPopupClick(correct: Boolean) {
        // Leaving is allowed only for optional interactions, or for mandatory ones once all
        // questions are answered.
        if (!interaction.contains(IsNecessarilyComponent) || isAllAnswered()) {
            (screen as ProgramMaterialInteractionMcqAndroidScreen).setCanGoBack(true)
            back()
        }
    }

    /**
     * The check button follows `allAnswered`, so it is available only while every question has an
     * answer.
     */
    override fun onQuestionAnswered(item: Question<*>, position: Int, selection: Boolean, allAnswered: Boolean) {
        super.onQuestionAnswered(item, position, selection, allAnswered)
        if (allAnswered)
            view.showCheckButton()
        else
            view.hideCheckButton()
    }

    fun showAnswers(question: Question<*>) {
        launch {
            val isCorrect = question.isCorrect()
            val isNecessarily = this@ProgramMaterialInteractionMcqPresenter.interaction.contains(IsNecessarilyComponent)
            val hasStatistic = (interaction.data[HasStatisticComponent::class.java] is HasStatisticComponent)
            val points = interaction.data[PointsComponent::class.java] as? PointsComponent
            val pointValue = points?.points ?: 0

            // Keeps only selected toggle answers of MCQ or image type, so items A, B, C with only
            // B selected yield one option (B, true).
            val options = question.items.mapNotNull {
                when (it) {
                    is McqAnswer -> it.id to ((it as? ToggleAnswer)?.isSelected == true)
                    is ImageAnswer -> it.id to ((it as? ToggleAnswer)?.isSelected == true)
                    else -> null
                }
            }.mapNotNull { (id, selected) -> if (selected) InteractionAnswerOption(id, selected) else null }

            // A result is recorded only when the interaction has no statistic yet. Points are sent
            // only for a correct answer, so 5 points become 0 when wrong, and a missing type
            // component is sent as an empty string.
            if (!hasStatistic) withContext(Dispatchers.IO) {
                interactor.updateStatistic(arguments.materialId, arguments.interactionId, question.isCorrect(), if (question.isCorrect()) pointValue else 0, (interaction.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type.orEmpty(), options)
            }

            view.showAnswers(isCorrect)

            if (isCorrect) {

                view.showAnsweredStatus(true)

                // The points dialog appears only for a first correct answer worth more than zero
                // points. For example, 5 points with no statistic shows the dialog with 5.
                if (hasStatistic || pointValue <= 0) {
                    view.showEndButton(true)
                } else {
                    view.hideCheckButton()
                    view.showPointsDialog(pointValue)
                }
            } else {

                view.showAnsweredStatus(false)

                view.showEndButton(true)

                // A wrong answer on a mandatory interaction locks the answers and shows the
                // incorrect popup. On an optional one, it calls `showAnswers(true)` and then
                // `showEndButton(false)`.
                if (isNecessarily) {
                    view.hideCheckButton()
                    view.showIncorrectPopup(arguments.fromMenu)
                    view.setAnswersEnabled(false)
                } else {
                    view.showEndButton(false)
                    view.showAnswers(true)
                }
            }

            // The completion callback runs only for mandatory interactions, after the view has
            // been updated.
            if (isNecessarily)
                arguments.onComplete.invoke(isCorrect)
        }
    }

    override fun onBackClick() {
        router.back()
    }

    /**
     * Lets the closure classes call the base `viewCreated`, which is hidden behind this class's
     * override.
     */
    internal fun superViewCreated() {
        super.viewCreated()
    }

}
