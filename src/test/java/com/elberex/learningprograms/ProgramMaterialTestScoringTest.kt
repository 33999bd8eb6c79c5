/*
 * Checks how the material test interactor scores a finished attempt against a 50 percent barrier.
 * Two multiple-choice questions worth 2 points each are stored in one section. finish loads them
 * as answer items, marks the chosen option ids selected and ends the session to get the stored
 * status and percent. Adding an "open" question turns the result to "checking".
 */
package com.elberex.learningprograms

import com.elberex.certification.data.answers.McqAnswer
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.data.db.providers.ProgramMaterialTestQuestionsProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialTestSectionsProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestAnswer
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestInteractor
import com.elberex.TestAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class ProgramMaterialTestScoringTest {

    /**
     * Option ids are the question id times ten plus the option's position from one, so question 1
     * has options 11, 12 and 13 and question 2 has 21 and 22. An option's second argument is "1"
     * when marked correct and "0" otherwise.
     */
    private fun question(id: Int, order: Int, type: String, vararg correct: Boolean) = ProgramMaterialTestQuestion().apply {
        this.id = id; this.order = order; materialId = 50; sectionId = 1; score = 2; questionType = type; name = "Q$id"
        correct.forEachIndexed { i, c -> options.add(ProgramMaterialTestAnswer(id * 10 + i + 1, if (c) "1" else "0", "A", null, type)) }
    }

    /** Answers the test, selecting the given option ids, and returns the stored status and percent. */
    private fun finish(vararg selected: Int): Pair<String, Int> = runBlocking {
        // The "test_barrier" custom setting of 50 is the pass mark the percent is compared with.
        val material = LearningProgramMaterial().apply { id = 50; customSettings["test_barrier"] = 50 }
        val interactor = ProgramMaterialTestInteractor()
        val items = interactor.getQuestions(material)
        // Sets isSelected on every option item, true only for the listed ids, so no selection
        // carries over from an earlier call.
        items.flatMap { it.items }.filterIsInstance<McqAnswer>().forEach { it.isSelected = it.id in selected }
        interactor.endSession(1, material, items).run { status to percent }
    }

    @Test
    fun onlyAnExactSelectionScoresAndAnOpenQuestionHoldsTheAttemptForChecking() {
        // Installed first, before any provider is fetched from the assembly.
        TestAndroidKeyStore.install()
        val assembly = BaseApp.getApplication().assembly
        assembly.getInstance(ProgramMaterialTestSectionsProvider::class.java)
            .addObject(ProgramMaterialQuestionSection().apply { id = 1; materialId = 50; order = 1 })
        val questions = assembly.getInstance(ProgramMaterialTestQuestionsProvider::class.java)
        questions.addObject(question(1, 1, "mcq", true, true, false))
        questions.addObject(question(2, 2, "mcq", true, false))

        // Question 1 has an extra option selected, question 2 is exact: 2 of 4 points meets the barrier.
        assertEquals("completed" to 50, finish(11, 12, 13, 21))
        // A correct option left out scores nothing either.
        assertEquals("failure" to 0, finish(11, 22))

        // The third question has type "open" and no options. It makes the status "checking" even
        // though both multiple-choice questions are answered exactly, so only the status is
        // compared.
        questions.addObject(question(3, 3, "open"))
        assertEquals("checking", finish(11, 12, 21).first)
    }
}
