/*
 * Drives the paged feedback list for one learning program. When the list asks for a page, it first
 * checks connectivity. Then, from a coroutine on the main dispatcher, it fetches the current
 * user's feedback and the requested page on IO, one after the other, and maps the page into list
 * entries. The user's mark is kept in a field so the edit-rating action can open with it, so that
 * action only sees a real mark after a load found the user's feedback. Navigation back and to the
 * rating editor goes through the router.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.core.app.BaseApp
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AssessmentsAndReviewsPresenter: ListPresenter<LearningProgramsRouter, AssessmentsAndReviewsView, AssessmentsAndReviewsInteractor, AssessmentsAndReviewsScreenArguments>(),
        CoroutineScope, OnRequestPageListener {

    private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * The current user's own mark, 0 until a load finds their feedback; a later load that finds
     * none does not reset it.
     */
    private var rating = 0f

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun showed() {
        super.showed()
        analyticService.sendAssessmentsAndReviewsOpenEvent()
        view.resetPage()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        // This flag is set per call and goes into every entry's ProgramMeta, so the list can tell
        // whether this user already left feedback.
        var userCommented = false
        if (interactor.isOnline()) {
            try {
                launch {
                    view.fadeInProgress()
                    try {
                        val feedbackResponse = withContext(Dispatchers.IO) {
                            interactor.getCurrentUserFeedback(arguments.programId)
                        }
                        val result = withContext(Dispatchers.IO) {
                            interactor.getFeedback(arguments.programId, page)
                        }
                        // A null success means the user has no feedback, so the flag stays false
                        // and the stored rating keeps its earlier value.
                        if (feedbackResponse.success != null) {
                            userCommented = true
                            rating = (feedbackResponse.success as FeedbackSingleResponse).feedback.mark.toFloat()
                        }

                        // Only page 1 replaces the data and gets the leading header entry, so
                        // reloading it swaps the whole list instead of stacking headers.
                        if (page == 1) {
                            view.setData(mapToListFeedbackAndMeta(result.success as FeedbackListResponse, userCommented, true))
                        } else {
                            view.addAll(mapToListFeedbackAndMeta(result.success as FeedbackListResponse, userCommented, false))
                        }
                        // Signals the last page when the page number equals pagesCount; for
                        // example, page 3 of 3 passes true and page 2 of 3 passes false.
                        onLoadCallback.onLoadPageFinished(page == (result.success as FeedbackListResponse).meta.pagination.pagesCount)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        view.showNoNetworkToast()
                    }
                    // Runs after both success and failure, because the catch above does not
                    // rethrow.
                    view.fadeOutProgress()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    fun openEditRatingScreen() {
        if (interactor.isOnline()) {
            // Opens the editor with the stored mark and true, while onRatingChanged passes the
            // newly picked rating with false.
            router.startEditRatingScreen(rating, arguments.programId, true)
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onRatingChanged(rating: Float) {
        if (interactor.isOnline()) {
            router.startEditRatingScreen(rating, arguments.programId, false)
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun back() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * For example, page 1 with 5 reviews yields 6 entries: a header with null feedback, followed
     * by the 5 reviews. Page 2 with 5 reviews yields 5. Every entry carries the same feedbackMeta
     * and ProgramMeta.
     */
    fun mapToListFeedbackAndMeta(response: FeedbackListResponse, isUserCommented: Boolean, isFirstPage: Boolean = false): List<FeedbackAndMeta> {
        val list = arrayListOf<FeedbackAndMeta>()
        if (isFirstPage) {
            list.add(FeedbackAndMeta(null,
                    response.feedbackMeta,
                    ProgramMeta(arguments.isFinishedProgram, arguments.isFeedbackAvailable, isUserCommented)
            ))
        }
        response.feedbackList.forEach {
            list.add(FeedbackAndMeta(it,
                    response.feedbackMeta,
                    ProgramMeta(arguments.isFinishedProgram, arguments.isFeedbackAvailable, isUserCommented)
            ))
        }
        return list
    }
}
