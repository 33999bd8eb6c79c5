/*
 * Checks that destroying each of four learning presenters cancels the one coroutine its
 * viewCreated launched. The presenters come from the application's assembly, except the
 * interaction video one, which is built directly. The two final-test presenters first get a real
 * Android view that shown builds inside a themed activity. assertDestroyCancelsTheLoad calls
 * viewCreated, copies the children of the presenter's Job, calls destroy, then asserts there was
 * exactly one child and that it is cancelled.
 */
package com.elberex.learn

import android.app.Activity
import android.widget.FrameLayout
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.learn.screens.final_test.answers.FinalTestAnswersAndroidView
import com.elberex.learn.screens.final_test.answers.FinalTestAnswersPresenter
import com.elberex.learn.screens.final_test.details.FinalTestDetailsAndroidView
import com.elberex.learn.screens.final_test.details.FinalTestDetailsPresenter
import com.elberex.learn.screens.interaction.mcq.TrainingVideoTestMcqPresenter
import com.elberex.learn.screens.interaction.video.InteractionVideoPresenter
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Leaving a course's test or interaction video screen (its presenter destroyed) cancels the load its view's creation started. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class LearnTestPresentersTest {

    /**
     * A getter, so it is read on each access and every test uses the assembly of the application
     * Robolectric built for that test.
     */
    private val assembly get() = BaseApp.getApplication().assembly

    @Test
    fun leavingTheFinalTestsAnswersCancelsTheirLoad() {
        val presenter = assembly.getInstance(FinalTestAnswersPresenter::class.java)
        // The view is set before assertDestroyCancelsTheLoad calls viewCreated.
        presenter.view = shown(assembly.getInstance(FinalTestAnswersAndroidView::class.java))
        assertDestroyCancelsTheLoad(presenter)
    }

    @Test
    fun leavingTheFinalTestsDetailsCancelsTheirLoad() {
        val presenter = assembly.getInstance(FinalTestDetailsPresenter::class.java)
        presenter.view = shown(assembly.getInstance(FinalTestDetailsAndroidView::class.java))
        assertDestroyCancelsTheLoad(presenter)
    }

    @Test
    fun leavingAnInVideoQuestionCancelsItsLoad() {
        assertDestroyCancelsTheLoad(assembly.getInstance(TrainingVideoTestMcqPresenter::class.java))
    }

    @Test
    fun leavingAnInteractionVideoCancelsItsLoad() {
        assertDestroyCancelsTheLoad(InteractionVideoPresenter())
    }

    /** The screen's view, built in an activity as the screen builds it. */
    private fun <V : AndroidView<*>> shown(view: V): V {
        // setup() moves the activity through create, start and resume, and get() returns it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set before the view is built into the activity.
        activity.setTheme(R.style.AppTheme)
        // The FrameLayout becomes the activity's content and is passed as the view's container.
        view.initAndroidView(FrameLayout(activity).also(activity::setContentView), null, activity)
        return view
    }

    /** The load viewCreated launches waits on the main looper until the presenter is destroyed. */
    private fun <P> assertDestroyCancelsTheLoad(presenter: P) where P : Presenter<*, *, *, *>, P : CoroutineScope {
        presenter.viewCreated()
        // Copied before destroy, because a child job that finishes cancelling detaches from its
        // parent and would no longer be listed.
        val loads = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        // Fails if viewCreated launched no load or more than one.
        assertEquals(1, loads.size)
        assertTrue(loads.all { it.isCancelled })
    }
}
