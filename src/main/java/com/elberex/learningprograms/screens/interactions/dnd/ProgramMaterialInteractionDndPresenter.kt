/*
 * Runs a drag-and-drop interaction: viewCreated loads ComponentData through the interactor and
 * renders the question, cover image and exit controls from whichever components are present.
 * onAnswerClick keeps each placed answer on one item and offers the check button once all items
 * hold one. showAnswers grades the placement, saves the statistic and picks the result UI. All
 * methods read componentData, so they expect viewCreated to have filled it, and
 * IsNecessarilyComponent marks an interaction the user must answer before leaving.
 */
package com.elberex.learningprograms.screens.interactions.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.InteractionAnswerOption
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class ProgramMaterialInteractionDndPresenter :
    Presenter<LearningProgramsRouter, ProgramMaterialInteractionDndAndroidView, ProgramMaterialInteractionDndInteractor, ProgramMaterialInteractionDndScreenArgument>(),
    CoroutineScope {
    /**
     * Each read builds a new SupervisorJob, so each launch below runs on the main thread under its
     * own job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()
    /**
     * Set by onAnswerClick, and lets onBackClick leave a mandatory interaction once every item
     * holds an answer.
     */
    private var isAllAnswersPresent: Boolean = false
    internal var success: Boolean = false

    var componentData: ComponentData = ComponentData()

    override fun viewCreated() {
        launch {
            componentData = interactor.getInteraction(
                materialId = arguments.materialId,
                interactionId = arguments.interactionId
            )
            view.showHint()
            with(componentData) {
                (this.data[ItemComponent::class.java] as? ItemComponent)?.let { item ->
                    view.updateData(listOf(item.value as DndQuestion))
                }
                with(this.data[ImageComponent::class.java] as? ImageComponent) {
                    this?.let { infoCoverImage ->
                        infoCoverImage.takeIf { !ApiFile.isEmpty(infoCoverImage.image.origin) }
                            ?.let { imageComponent ->
                                view.setupActionBar(imageComponent.image)
                            }
                    }
                }
                view.showLogo()
                // With no IsNecessarilyComponent the interaction is optional, so back is unlocked
                // and an exit icon is shown right away.
                if (this.data[IsNecessarilyComponent::class.java] !is IsNecessarilyComponent) {
                    (screen as ProgramMaterialInteractionDndScreen).setCanGoBack(true)
                }
                if (this.data[IsNecessarilyComponent::class.java] !is IsNecessarilyComponent) {
                    view.showExitIcon()
                }
            }
        }
    }

    fun isStatisticExists(): Boolean =
        componentData.data[HasStatisticComponent::class.java] is HasStatisticComponent

    fun showAnswers(question: Question<Item>?) {
        launch {
            // The flag only ever turns false, so one incorrect DndAnswer fails the question, and a
            // null question counts as correct.
            var isAllAnswerCorrect = true
            val necessarily = componentData.contains(IsNecessarilyComponent)
            val withStatistic = componentData.data[HasStatisticComponent::class.java] is HasStatisticComponent
            // Holds each DndAnswer's id and current userAnswer; other items are dropped, and a
            // null question gives an empty list.
            val answers = question?.items?.mapNotNull {
                if (it is DndAnswer) {
                    InteractionAnswerOption(it.id, it.userAnswer)
                } else {
                    null
                }
            } ?: emptyList()
            question?.items?.forEach { item ->
                if (item is DndAnswer && !item.isCorrect) {
                    isAllAnswerCorrect = false
                    return@forEach
                }
            }

            val points = (componentData.data[PointsComponent::class.java] as? PointsComponent)?.let {
                it.points
            } ?: 0

            // The statistic is saved only when HasStatisticComponent is absent, and points go only
            // to a fully correct answer: a PointsComponent of 10 saves 10 if all are correct, else
            // 0.
            if (!withStatistic) {
                withContext(Dispatchers.IO) {
                    interactor.saveStatistic(
                        interactionId = arguments.interactionId,
                        materialId = arguments.materialId,
                        correct = isAllAnswerCorrect,
                        points = if (isAllAnswerCorrect) {
                            points
                        } else {
                            0
                        },
                        type = "dnd",
                        answers = answers
                    )
                }
            }
            view.showStatus(isAllAnswerCorrect)
            if (isAllAnswerCorrect) {
                view.showAnswers()
                // The points dialog appears only when this attempt saved a statistic and earns
                // more than 0 points; otherwise the interaction ends as a success at once.
                if (!withStatistic && points > 0) {
                    view.hideCheckButton()
                    view.showPointsDialog(points)
                } else {
                    success = true
                    view.showEndButton(true)
                }
            } else {
                // A wrong answer on a mandatory interaction locks the question: the check button
                // is hidden, answers are disabled, and a popup chosen by fromScreen is shown
                // instead of the solution.
                if (componentData.data[IsNecessarilyComponent::class.java] is IsNecessarilyComponent) {
                    view.hideCheckButton()
                    if (arguments.fromScreen) {
                        view.showFromMenuIncorrectPopup()
                    } else {
                        view.showFromVideoIncorrectPopup()
                    }
                    view.disableAnswers()
                } else {
                    success = false
                    view.showEndButton(false)
                    view.showAnswers()
                }
            }
            // Only mandatory interactions report the result to the caller.
            if (necessarily) {
                arguments.onComplete.invoke(isAllAnswerCorrect)
            }
        }
    }

    fun onAnswerClick(item: Item, question: Question<Item>?, selected: Boolean) {
        item as DndAnswer
        if (selected) {
            // The item already holds the chosen value, so clearing every holder of it, this item
            // too, and then restoring it leaves the value on one item: if A holds x and B gets x,
            // A is cleared.
            val result = item.userAnswer
            // an answer can be placed only once: take it away from any item holding it
            question?.items?.forEach {
                if (it is DndAnswer && it.userAnswer != null && it.userAnswer == result) {
                    it.userAnswer = null
                }
            }
            item.userAnswer = result
            // True only if no DndAnswer still has a null userAnswer.
            isAllAnswersPresent = true
            question?.items?.forEach {
                if (it is DndAnswer && it.userAnswer == null) {
                    isAllAnswersPresent = false
                }
            }
            if (isAllAnswersPresent) {
                view.showCheckButton()
            }
        } else {
            // Deselecting clears every item that holds this item's answer value and hides the
            // check button.
            val result = item.answer
            question?.items?.forEach {
                if (it is DndAnswer && it.userAnswer != null && it.userAnswer == result) {
                    it.userAnswer = null
                }
            }
            view.hideCheckButton()
        }
    }

    fun onBackClick() {

        // A mandatory interaction stays open until all items hold answers; otherwise back is
        // unlocked so that back() is allowed.
        if (componentData.data[IsNecessarilyComponent::class.java] is IsNecessarilyComponent && !isAllAnswersPresent) return

        (screen as ProgramMaterialInteractionDndScreen).setCanGoBack(true)
        back()

    }

}
