/*
 * Supplies the assessments-and-reviews presenter with its data: an online check and two suspending
 * feedback requests. Each call goes straight to a service that the application's assembly resolves
 * when the interactor is created. The suspend functions switch no threads themselves, so callers
 * pick the dispatcher, as the presenter does with IO.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.api.response.FeedbackListResponse
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.screens.types.base.interactor.Interactor

class AssessmentsAndReviewsInteractor: Interactor() {

    private val learningProgramsApiService = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val contextService = BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)

    fun isOnline(): Boolean {
        return contextService.isOnline()
    }

    /**
     * Returns one page of a program's feedback list and passes the page number through unchanged.
     */
    suspend fun getFeedback(programId: Int, page: Int): BaseElberexBean<FeedbackListResponse, Any> {
        return learningProgramsApiService.getFeedback(programId, page)
    }

    suspend fun getCurrentUserFeedback(programId: Int): BaseElberexBean<FeedbackSingleResponse, Any> {
        return learningProgramsApiService.getCurrentUserFeedback(programId)
    }
}
