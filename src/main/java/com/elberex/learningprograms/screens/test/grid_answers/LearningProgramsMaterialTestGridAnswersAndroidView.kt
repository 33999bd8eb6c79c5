/*
 * Shows test results as a grid, reusing the certification question view. bindView sends taps on
 * the again and end buttons to the presenter and turns off swiping. A selected grid item triggers
 * haptics and sends only its position to the presenter. setListData wraps every result into a
 * single question, so the base view's setData always receives a one-element list.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import android.view.View

import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R

import javax.inject.Inject

class LearningProgramsMaterialTestGridAnswersAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<LearningProgramsMaterialTestGridAnswersPresenter>(imageHelper) {

    override fun getLayoutId() = R.layout.screen_material_test_grid_answers

    override fun bindView(view: View) {
        super.bindView(view)

        view.findViewById<ElberexButton>(R.id.again).setOnClickListener {
            presenter.onAgainClick()
        }

        view.findViewById<ElberexButton>(R.id.end).setOnClickListener {
            presenter.onEndClick()
        }

        // Swiping is turned off after super.bindView, so this setting is applied after the base
        // view binds.
        setSwipeEnabled(false)
    }

    /**
     * The answer and isChecked are ignored; a tap is forwarded by position alone.
     */
    override fun onSelect(answer: Item, position: Int, isChecked: Boolean) {
        hapticsService.trigger(root)
        presenter.onQuestionClick(position)
    }

    fun showAgain() {
        root.findViewById<ElberexButton>(R.id.again).visibility = View.VISIBLE
    }

    /**
     * GONE also frees the button's layout space, unlike INVISIBLE.
     */
    fun hideAgain() {
        root.findViewById<ElberexButton>(R.id.again).visibility = View.GONE
    }

    /**
     * All results go into one Question with id 0, titled by the common hint string.
     */
    fun setListData(userResults: List<Answer>) {
        setData(
            listOf(
                Question(
                    0,
                    context.getString(R.string.common_questions_hint_text),
                    userResults
                )
            )
        )
    }
}
