/*
 * Backs the edit-rating screen: it reads the current user's feedback for a program from the API,
 * and it saves a new rating locally before asking the module repository to send statistics. Most
 * dependencies are taken from the application assembly when the interactor is built, but the
 * repository is resolved lazily. Both network and save operations are suspend functions and must
 * run in a coroutine.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.api.response.FeedbackSingleResponse
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.screens.types.base.interactor.Interactor

class EditRatingInteractor : Interactor() {

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val contextService = BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)
    private val learningProgramsApiService = BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    /**
     * Resolved on first use by the module configuration id and cast; if the store holds another
     * type there, sendFeedback throws ClassCastException.
     */
    private val learningProgramCompoundRepository by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
                .getRepository(getModuleConfiguration().id) as LearningProgramCompoundRepository
    }

    fun isOnline(): Boolean = contextService.isOnline()

    suspend fun getUserReview(programId: Int): BaseElberexBean<FeedbackSingleResponse, Any> = learningProgramsApiService.getCurrentUserFeedback(programId)

    suspend fun sendFeedback(programId: Int, mark: Int, comment: String) {
        val review = ProgramOfflineReview(programId)
        review.userId = userStorage.user.id
        review.mark = mark
        review.programId = programId
        review.comment = comment
        // Uses the same module id as the repository lookup above.
        review.moduleId = getModuleConfiguration().id

        // Runs first, so if addReview throws, sendStatistics is never reached.
        compoundProvider.addReview(review)
        learningProgramCompoundRepository.sendStatistics()
    }

}
