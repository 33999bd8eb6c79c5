/*
 * Runs a screen for giving a learning program a mark and an optional comment, either new or as a
 * change to an earlier review. viewCreated loads the program and, in change mode, the saved
 * review, which becomes the baseline that onMarkOrCommentChanged compares against to toggle the
 * submit button. onMarkClick sends the feedback on the IO dispatcher, then picks the next screen
 * on the main thread.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.app.BaseApp
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.screens.details.EditRatingResultScreenArguments
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class EditRatingPresenter : Presenter<LearningProgramsRouter, EditRatingView, EditRatingInteractor, EditRatingScreenArguments>(),
        CoroutineScope {


    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    internal val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    internal val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    internal val keyStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    /**
     * Stays a default instance when no program is found, and onMarkClick then reads its feedback
     * fields.
     */
    internal var program: LearningProgram = LearningProgram()
    lateinit var review: FeedbackSingleResponse

    /**
     * Baseline mark and comment; in change mode, edits that match both keep the submit button
     * disabled.
     */
    private var markForView = 1f
    private var commentForView = ""

    /**
     * Each read builds a new context with a fresh SupervisorJob, so every launch here gets its own
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()



    override fun viewCreated() {
        super.viewCreated()
        val programs = compoundProvider.getLearningProgramsByIds(arguments.programId)
        if (programs.isNotEmpty()) {
            program = programs.first()
            if (program.isAnotherUserFeedbackAvaialable) view.setWhoSeeText(stringProvider.getAllUsersWillSeeText()) else view.setWhoSeeText(stringProvider.getOnlyAdminWillSeeText())
            // Change mode loads the saved review only when online; offline, the baseline stays at
            // mark 1 and an empty comment.
            if (arguments.isChangeAssessments) {
                if (interactor.isOnline())
                    launch {
                        view.fadeInProgress()
                        try {
                            review = interactor.getUserReview(arguments.programId).success
                            markForView = review.feedback.mark.toFloat()
                            commentForView = review.feedback.comment ?: ""
                            view.setRating(markForView)
                            view.setMarkText(getMarkLocalizeText(markForView))
                            view.setCommentText(commentForView)
                            // Everyone sees the review only if the program allows other users'
                            // feedback and the saved status is active.
                            if (program.isAnotherUserFeedbackAvaialable && review.feedback.status == "active") view.setWhoSeeText(stringProvider.getAllUsersWillSeeText()) else view.setWhoSeeText(stringProvider.getOnlyAdminWillSeeText())
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            // Any failure in the request or in reading its fields shows this
                            // toast, and progress still fades out afterwards.
                            view.showNoNetworkToast()
                        }
                        view.fadeOutProgress()
                    }
            } else {
                view.setRating(arguments.rating)
            }
            if (program.isFeedbackCommentAvaialable) view.showCommentField() else view.hideCommentField()
        }
        // The button starts disabled until a change is seen, even when no program was found.
        if (arguments.isChangeAssessments)
            view.disableMarkButton()
    }

    fun onMarkOrCommentChanged(mark: Float, comment: String) {
        view.setMarkText(getMarkLocalizeText(mark))
        // Example in change mode with baseline 4 and "ok": mark 4 with "ok" disables, while mark 5
        // or comment "good" enables; a mark below 1 always disables.
        if (mark >= 1 && (!arguments.isChangeAssessments || markForView != mark || commentForView != comment))
            view.enableMarkButton()
        else
            view.disableMarkButton()
    }

    fun onMarkClick(rating: Int, comment: String) {
        launch(coroutineContext) {
            // The send, the stored last rating and the negative-event report run on IO; a rating
            // of 3 or lower counts as negative.
            withContext(Dispatchers.IO) {
                try {
                    interactor.sendFeedback(arguments.programId, rating, comment)
                    keyStore.setInt("last_rate_of_program", rating)
                    if (rating <= 3)
                        rateAppService.onNegativeEvent()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) { view.showNoNetworkToast() }
                }
            }

            withContext(Dispatchers.Main) {
                // The next screen depends on the current connection, not on whether the send
                // succeeded, so it still runs after a failure toast.
                if (interactor.isOnline()) {
                    if (comment.isEmpty()) {
                        analyticService.sendNewRatingNoCommentEvent()
                    } else {
                        analyticService.sendNewRatingWithCommentEvent()
                    }
                    // With at least 5 feedbacks and other users' feedback allowed, the reviews
                    // screen opens; otherwise the user goes back with the change-mode flag.
                    if (program.feedbackCount >= 5 && program.isAnotherUserFeedbackAvaialable) {
                        router.startAssessmentsAndReviewsScreen(arguments.programId, true , program.isFeedbackAvaialable)
                    } else {
                        router.backWithResult(EditRatingResultScreenArguments(arguments.isChangeAssessments))
                    }
                } else {
                    view.showToastConnectToInternetForLeaveReview()
                    back()
                }
            }
        }
    }

    override fun back() {
        router.goBackToLearningProgramScreen()
    }

    /**
     * Only exact whole marks 1 to 5 get a label; for example, 3.5 or 0 give an empty string.
     */
    private fun getMarkLocalizeText(rating: Float) =
            when {
                rating == 1f -> stringProvider.getReviewTerribleText()
                rating == 2f -> stringProvider.getReviewBadText()
                rating == 3f -> stringProvider.getReviewOKText()
                rating == 4f -> stringProvider.getReviewGoodText()
                rating == 5f -> stringProvider.getReviewGreatText()
                else -> ""
            }

}
