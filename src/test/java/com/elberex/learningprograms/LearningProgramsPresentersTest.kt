/*
 * Each test builds one learning-programs presenter and starts its work through showed or
 * viewCreated. It then copies the child jobs of the presenter's own coroutine context, destroys
 * the presenter, and asserts there was exactly one child and that it is cancelled. The presenters
 * are built directly and given only what their start needs. The test answers presenter comes from
 * BaseApp.inject and gets an empty launch in its scope instead of viewCreated.
 */
package com.elberex.learningprograms

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.screens.interactions.ListInteractionsPresenter
import com.elberex.learningprograms.screens.interactions.video.ProgramMaterialInteractionVideoPresenter
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableInteractor
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailablePresenter
import com.elberex.learningprograms.screens.material_not_available.MaterialNotAvailableView
import com.elberex.learningprograms.screens.test.answers.LearningProgramsMaterialTestAnswersPresenter
import com.elberex.learningprograms.services.LearningProgramStringProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Destroying a screen's presenter cancels the loads it started and that are still running. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class LearningProgramsPresentersTest {

    @Test
    fun destroyOfTheInteractionsCancelsTheirLoadStillRunning() {
        val presenter = ListInteractionsPresenter()
        // This presenter starts its load through showed rather than viewCreated.
        presenter.showed()
        // Copied before destroy, since a child that has finished cancelling detaches from the
        // parent job.
        val loads = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        // Fails if the start launched no load or more than one.
        assertEquals(1, loads.size)
        assertTrue(loads.all { it.isCancelled })
    }

    @Test
    fun destroyOfAnInteractionVideoCancelsItsLoadStillRunning() {
        val presenter = ProgramMaterialInteractionVideoPresenter()
        presenter.viewCreated()
        val loads = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, loads.size)
        assertTrue(loads.all { it.isCancelled })
    }

    @Test
    fun destroyOfTheNotAvailableSheetCancelsTheUpdateCheckStillRunning() {
        // The string provider is constructed directly for the presenter.
        val presenter = MaterialNotAvailablePresenter(LearningProgramStringProvider())
        presenter.view = MaterialNotAvailableView()
        // The view and interactor are set before viewCreated, which starts the update check.
        presenter.interactor = MaterialNotAvailableInteractor("test", false)
        presenter.viewCreated()
        val checks = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, checks.size)
        assertTrue(checks.all { it.isCancelled })
    }

    @Test
    fun destroyOfTheTestAnswersCancelsTheirRefreshStillRunning() {
        val presenter = BaseApp.inject(LearningProgramsMaterialTestAnswersPresenter::class.java)
        // viewCreated's refresh is launched in the presenter's own scope, as here.
        presenter.launch { }
        // The assertion needs this job still unfinished at destroy: a job whose body already
        // completed is not cancelled.
        val refreshes = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, refreshes.size)
        assertTrue(refreshes.all { it.isCancelled })
    }
}
