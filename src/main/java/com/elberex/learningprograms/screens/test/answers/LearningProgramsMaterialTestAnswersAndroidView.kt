/*
 * Answers screen view built on the certification question view, using the certification layout and
 * a back-arrow toolbar icon. The presenter calls showAnswered or showAnsweredStatus to fill the
 * status widget, sometimes with a signed score.
 */
package com.elberex.learningprograms.screens.test.answers

import android.view.View
import com.elberex.certification.screens.questions.base.CertificationAndroidView
import com.elberex.certification.widgets.StatusView
import com.elberex.core.view.image.ImageHelper
import com.elberex.learning_programs.R
import java.util.Locale
import javax.inject.Inject

class LearningProgramsMaterialTestAnswersAndroidView @Inject constructor(
    imageHelper: ImageHelper
) : CertificationAndroidView<LearningProgramsMaterialTestAnswersPresenter>(imageHelper) {

    val status: StatusView by lazy { root.findViewById(R.id.status) }

    override fun getLayoutId(): Int = R.layout.screen_certification

    override fun bindView(view: View) {
        super.bindView(view)
        setToolbarIconResource(R.drawable.ic_arrow_back)
    }

    override fun isProgressStatusVisible(): Boolean = true

    /**
     * With scores, the answer-given text gets a score suffix; with null, the string resource is
     * shown as is.
     */
    fun showAnswered(scores: Int?) {
        if (scores != null) {
            status.setTextCustom(formatResultScores(context.getString(R.string.common_test_answer_given_text), scores))
        } else {
            status.setTextCustom(R.string.common_test_answer_given_text)
        }
    }

    /**
     * The score is appended to the widget's correct or wrong text; with null scores, setStatus
     * gets only the flag.
     */
    fun showAnsweredStatus(
        correct: Boolean,
        scores: Int?
    ) {
        if (scores != null) {
            val statusText = if (correct) status.textCorrect else status.textWrong
            status.setStatus(correct, formatResultScores(statusText, scores))
        } else {
            status.setStatus(correct)
        }
    }

    /**
     * Only positive scores get an explicit plus: 5 gives "text, +5", -3 gives "text, -3", 0 gives
     * "text, 0".
     */
    private fun formatResultScores(text: String, scores: Int): String {
        return String.format(
            Locale.getDefault(),
            "%s, %s%d",
            text,
            if (scores > 0) "+" else "",
            scores
        )
    }

}
