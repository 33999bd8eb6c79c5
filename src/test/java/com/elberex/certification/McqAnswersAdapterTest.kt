/*
 * Checks that a view holder created before the question is marked correct still highlights the
 * correct answer once it is bound. The adapter gets one selected, correct answer with answers
 * shown, and the holder is created; only then is setQuestionCorrect called and the row bound. The
 * row's title must be activated.
 */
package com.elberex.certification

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.widgets.answers.mcq.McqAnswersAdapter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class McqAnswersAdapterTest {

    @Test
    fun aRowMadeBeforeTheQuestionWasMarkedCorrectHighlightsItsCorrectAnswer() {
        val adapter = McqAnswersAdapter(null)
        adapter.setItems(listOf<Item>(McqAnswer(1, "Moscow", true).apply { isSelected = true }))
        adapter.showAnswers(true)
        adapter.setShowAnswersSetting(3)
        val row = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), McqAnswersAdapter.TYPE_MCQ)

        adapter.setQuestionCorrect(true)
        adapter.onBindViewHolder(row, 0)

        assertTrue(row.itemView.findViewById<View>(R.id.title).isActivated)
    }
}
