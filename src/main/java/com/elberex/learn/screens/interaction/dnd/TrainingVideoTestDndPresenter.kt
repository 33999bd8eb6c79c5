/*
 * Runs one drag-and-drop training question whose data is loaded by id from the interactor.
 * viewCreated fills the shared componentData, and the later handlers read that field.
 * onAnswerClick edits the items' userAnswer values in place and shows the check button once every
 * DndAnswer item has one. showAnswers grades those values, saves a score when no statistic exists
 * yet, and picks what the view shows. The IsNecessarilyComponent marker decides whether the user
 * may leave freely and whether onComplete gets the result.
 */
package com.elberex.learn.screens.interaction.dnd

import com.elberex.certification.data.DndQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.TestInteractionScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrainingVideoTestDndPresenter @Inject constructor(
    val configurationManager: ConfigurationManager
) : Presenter<LearnAndroidRouter, TrainingVideoTestDndAndroidView, TrainingVideoTestDndInteractor, TestInteractionScreenArguments>(),
    CoroutineScope {
    /**
     * Uses the Main dispatcher, so view calls after each withContext(Dispatchers.IO) block run on
     * the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Starts empty and is replaced in viewCreated, so lookups made before loading finishes find no
     * components.
     */
    var componentData: ComponentData = ComponentData()

    /**
     * Set only when a selection is made, and read by onBackClick to let a required test be left.
     */
    private var isAllAnswersPresent = false
    private var success = false

    /**
     * The exit icon and back navigation are enabled only when the interaction has no
     * IsNecessarilyComponent.
     */
    override fun viewCreated() {
        launch {
            componentData = withContext(Dispatchers.IO) {
                interactor.getInteraction(arguments.interactionId)
            }
            view.showHint()

            (componentData.data[ItemComponent::class.java] as? ItemComponent)?.let {
                // Wraps the single question in a list, and the cast throws if the item's value is
                // not a DndQuestion.
                view.updateData(listOf(it.value as DndQuestion))
            }

            configurationManager.getConfiguration().getLogo()?.let {
                view.setupActionBar(it)
            }

            view.showLogo()
            if (componentData.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent == null) {
                view.showExitIcon()
                (screen as TrainingVideoTestDndAndroidScreen).setCanGoBack(true)
            }
        }
    }

    /**
     * With a null question the result counts as wrong, but an empty items list counts as right
     * because all() is true on no elements.
     */
    fun showAnswers(question: Question<Item>?) {
        launch {
            val isNecessary = componentData.contains(IsNecessarilyComponent)
            val hasStatistic = componentData.data[HasStatisticComponent::class.java] as? HasStatisticComponent != null

            val isCorrect = (question?.items?.all { it is DndAnswer && it.isCorrect }) ?: false
            val points =
                (componentData.data[PointsComponent::class.java] as? PointsComponent)?.points ?: 0
            val materialId = (componentData.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
            // The statistic is saved only once. For example, 5 points answered correctly saves 5,
            // and a wrong answer saves 0.
            if (!hasStatistic) {
                withContext(Dispatchers.IO) {
                    interactor.saveStatistic(arguments.interactionId, materialId, if (isCorrect) points else 0)
                }
            }
            view.showStatus(isCorrect)
            if (isCorrect) {
                view.showAnswers()
                if (!hasStatistic) {
                    // With points to award, the points dialog is shown in place of the end button.
                    if (points > 0) {
                        view.hideCheckButton()
                        view.showPointsDialog(points)
                    } else {
                        success = true
                        view.showEndButton(true)
                    }
                } else {
                    success = true
                    view.showEndButton(true)
                }
            } else {
                // An optional test shows the answers and a failed end button. A required one locks
                // the answers and shows a popup chosen by where the test was opened from.
                if (componentData.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent == null) {
                    success = false
                    view.showEndButton(false)
                    view.showAnswers()
                } else {
                    view.hideCheckButton()
                    if (arguments.isFromVideo) {
                        view.showFromVideoIncorrectPopup()
                    } else {
                        view.showFromMenuIncorrectPopup()
                    }
                    view.disableAnswers()
                }
            }
            // Reports the result only for required tests, and it does so whether the answer was
            // right or wrong.
            if (isNecessary) {
                arguments.onComplete.invoke(isCorrect)
            }
        }
    }

    fun onAnswerClick(item: Item, question: Question<Item>?, selected: Boolean) {
        val dndItem = item as DndAnswer
        if (selected) {
            // Clears this value from every item, this one included, and then puts it back, so only
            // this item holds it.
            val front = dndItem.userAnswer
            question?.items?.forEach {
                if (it is DndAnswer) {
                    if (it.userAnswer != null && it.userAnswer == front) {
                        it.userAnswer = null
                    }
                }
            }
            dndItem.userAnswer = front

            isAllAnswersPresent = true

            // If the question is null, no empty answer is found, so the flag stays true.
            val emptyAnswer = question?.items?.find { d ->
                d is DndAnswer && d.userAnswer == null
            }
            if (emptyAnswer != null) {
                isAllAnswersPresent = false
            }

            if (isAllAnswersPresent) {
                view.showCheckButton()
            }
        } else {
            // Deselecting clears whichever items hold this item's answer value, and it always
            // hides the check button.
            val back = dndItem.answer
            question?.items?.forEach {
                if (it is DndAnswer) {
                    if (it.userAnswer != null && it.userAnswer == back) {
                        it.userAnswer = null
                    }
                }
            }
            view.hideCheckButton()
        }

    }

    /**
     * For a required test that is not yet fully answered, the click is ignored.
     */
    fun onBackClick() {
        if (componentData.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent == null || isAllAnswersPresent) {
            (screen as TrainingVideoTestDndAndroidScreen).setCanGoBack(true)
            back()
        }
    }
}
