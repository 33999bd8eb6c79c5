/*
 * Builds and scores one learning-program material test. getMaterial loads the material with merged
 * custom settings, and getQuestions turns the stored sections and questions into Question/Item
 * models, applying pool sampling and shuffling. endSession then reads the selected items back into
 * per-question results, scores them against the stored options, saves the statistic offline and
 * syncs it when online. The start time is captured when the interactor is created, so one instance
 * should serve one test session, ending with endSession.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.McqOpenQuestion
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.moduleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor
import java.util.Collections

class ProgramMaterialTestInteractor : Interactor() {

    private val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider:    LearningProgramStringProvider    = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    private val userStorage:       UserStorage                      = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val lastAttemptProvider:       LastAttemptProgramMaterialTestStatisticProvider = BaseApp.getApplication().assembly
        .getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)


    val userId: Int get() = userStorage.user.id
    /**
     * Captured once at construction; endSession reports it as the session start, so the recorded
     * duration runs from interactor creation to endSession.
     */
    private val startTime = SystemExt.currentTimeSeconds()

    /**
     * Resolved on first use from the support-services store by module id and cast to the compound
     * repository type that endSession and reloadProgram use.
     */
    private val compoundRepository: LearningProgramCompoundRepository by lazy {
        BaseApp.getApplication().assembly
            .getInstance(SupportServicesStore::class.java)
            .getRepository(moduleConfiguration.id) as LearningProgramCompoundRepository
    }

    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy {
        BaseApp.getApplication().assembly
            .getInstance(ProgramMaterialTestSettingsProvider::class.java)
    }

    /**
     * Takes the first material matching the id and combines the global test settings with its own
     * custom settings through merge; returns null when no material is stored.
     */
    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull()
        val settings = customSettingsProvider.settings

        if (material != null) {
            material.customSettings = settings.merge(material.customSettings)
        }
        return material
    }

    /**
     * Questions come out grouped by section in section order, ordered by their own order inside a
     * section; a question whose sectionId matches no section is dropped because only sections
     * drive the loop.
     */
    fun getQuestions(material: LearningProgramMaterial): List<Question<Item>> {
        val sections = compoundProvider.getQuestionSections(material.id)
            .sortedBy { it.order }
        var questions: List<ProgramMaterialTestQuestion> = compoundProvider
            .getQuestions(material.id)
            .sortedBy { it.order }
            .groupBy { it.sectionId }
            .let { groups ->
                ArrayList<ProgramMaterialTestQuestion>().also { array ->
                    sections.forEach { section ->
                        var questions: List<ProgramMaterialTestQuestion> = groups[section.id] ?: emptyList()
                        // A pool section contributes only questionCount randomly picked questions.
                        // If questionCount exceeds the questions the section actually has, all
                        // of them are taken.
                        if (section.isPool && questions.isNotEmpty()) {
                            // Example: a pool section with questionCount 3 and 5 questions yields
                            // 3 random ones; with questionCount 8 it yields all 5.
                            questions = questions
                                .shuffled()
                                .subList(fromIndex = 0, toIndex = section.questionCount.coerceAtMost(questions.size))
                        }
                        array.addAll(questions)
                    }
                }
            }

        // Random questions;
        if (material.isRandomQuestions) {
            // This shuffle runs after section assembly, so questions from different sections get
            // mixed together.
            questions = questions.shuffled()
        }

        // Random answers;
        questions.forEach { question ->
            if (question.isRandomAnswers) {
                // Shuffles the option list in place on the question objects, so the answer items
                // built below follow the shuffled order.
                Collections.shuffle(question.options)
            }
        }

        // Convert to test question classes;
        return questions.map { question ->
            val items = ArrayList<Item>()
            val image = question.image
            // The image preview, when present, is always the first item, ahead of any answer
            // items.
            if (image != null && image.hasAnySize()) {
                items.add(ImagePreview(image))
            }
            val correctAnswersCount: Int
            val q: Question<Item>
            // An open question gets a single comment item and no option items, so its
            // correct-answer count is never computed.
            if (question.isOpenQuestion()) {
                items.add(CommentAnswer(question.id, question.name, stringProvider.getCommentAnswerHint(), true))
                q = McqOpenQuestion(question.id , question.name, items, stringProvider.getOpenQuestionDescription(), false)
            } else {
                // The map adds each option's answer item as a side effect and yields its
                // correctness, so the count is the number of correct options.
                correctAnswersCount = question
                    .options
                    .map {
                        items.add(
                            if (it.imageAnswer != null) {
                                ImageAnswer(it.id, it.imageAnswer, it.isCorrect())
                            } else {
                                McqAnswer(it.id, it.mcqAnswer, it.isCorrect())
                            }
                        )

                        return@map it.isCorrect()
                    }
                    .count { it }
                // More than one correct option marks the question as multiple choice; for example,
                // 2 correct options gives true and 1 gives false.
                q = McqQuestion(question.id, question.name, items, correctAnswersCount > 1)
            }
            q
        }
    }

    suspend fun endSession(
        attempt: Int,
        material: LearningProgramMaterial,
        items: List<Question<Item>>
    ): LearningProgramMaterialStatistic {
        val statistic = LearningProgramMaterialStatistic().apply {
            id = material.id
            type = "test"
            this.attempt = attempt
            startTime = this@ProgramMaterialTestInteractor.startTime
            endTime = SystemExt.currentTimeSeconds()
            setResults(items.map { question ->
                var comment = ""
                val userAnswers = ArrayList<Int>()
                var allAnswered = false
                // Any selected toggle item counts as an answer: option and image ids are
                // collected, and a comment item contributes its trimmed text instead.
                question.items.forEach { item ->
                    if ((item is ToggleAnswer) && item.isSelected) {
                        if (item is McqAnswer) {
                            userAnswers.add(item.id)
                        } else if (item is ImageAnswer) {
                            userAnswers.add(item.id)
                        } else if (item is CommentAnswer) {
                            comment = item.userAnswerTrimmed
                        }
                        allAnswered = true
                    }
                }
                // Open questions are always left for checking; otherwise an unanswered question is
                // "none" and an answered one follows the question's own correctness.
                val status: String = when {
                    (question is McqOpenQuestion) -> "checking"
                    !allAnswered -> "none"
                    (question.isCorrect) -> "completed"
                    (!question.isCorrect) -> "failure"
                    else -> "none"
                }

                return@map LearningProgramTestUserResult(
                    question.id,
                    userAnswers,
                    comment,
                    status,
                    "",
                    0
                )
            })

        }

        // updateStatus has to run after setResults because it reads the results back to compute
        // scores, percent and overall status.
        updateStatus(material, statistic)
        updateWasAttemptImprove(material)

        // Storage or sync failures are only printed; the statistic is still cached and returned to
        // the caller.
        try {
            compoundProvider.addMaterialStatistic(ProgramMaterialOfflineStatistic(statistic))

            if (isOnline) {
                // Only the offline record is written when there is no connection; the repository
                // sync for this material runs just when connected.
                compoundRepository.updateSaveData(EmitBuilder<LearningProgramsDatabase>().build(), LearningProgramsDataRepository.ID(material.id))
            }
        } catch (err: Throwable) {
            err.printStackTrace()
        }

        // Cached so the last-attempt provider can serve this statistic without reading storage.
        lastAttemptProvider.cacheLastAttempt = statistic

        return statistic
    }

    /**
     * Reloads the program data through the repository and forwards its start, success, error and
     * completion events to the given listener.
     */
    fun reloadProgram(programId: Int, listener: EmitListener<Unit>) {
        compoundRepository.getData(EmitBuilder<LearningProgramsDatabase>()
            .onStart(ProgramMaterialTestInteractorReloadProgramClosure(listener))
            .onSuccess(ProgramMaterialTestInteractorReloadProgramClosure2(listener))
            .onError(ProgramMaterialTestInteractorReloadProgramClosure3(listener))
            .onCompleted(ProgramMaterialTestInteractorReloadProgramClosure4(listener))
            .build(),
            LearningProgramsDataRepository.ID(programId)
        )
    }

    /**
     * Re-reads the stored questions for the result ids so scoring uses stored option correctness
     * and scores rather than the UI models.
     */
    private fun updateStatus(material: LearningProgramMaterial, statistic: LearningProgramMaterialStatistic) {
        val questionIds: List<Int> = statistic.getResults().map { it.id }
        val questions = compoundProvider.getQuestions(questionIds).map { it.id to it } .toMap()

        var points = 0
        var maxPoints = 0
        var hasCheckingQuestions = false
        statistic.getResults().forEach { result ->
            // An unknown question leaves the statistic without a computed status
            val question = questions[result.id] ?: return

            hasCheckingQuestions = hasCheckingQuestions || question.isOpenQuestion()

            maxPoints += question.score

            val correctResultIds: List<Int> = question
                .options
                .mapNotNull { if(it.isCorrect()) { it.id } else { null} }

            // A result is correct only when the selected ids match the correct option ids exactly;
            // with correct {4,7}, the answer [4,7] passes and [4,7,9] fails on size.
            val isResultCorrect = correctResultIds
                .all { result.userAnswers.contains(it) }
                    && correctResultIds.size == result.userAnswers.size

            if (isResultCorrect) {
                result.scores = question.score
                points += result.scores
            }
        }

        // Integer truncation applies: 2 of 3 points gives 66.66, stored as 66. When points is 0,
        // the percent is 0 without dividing.
        statistic.percent = if(points > 0) { ((points.toFloat() / maxPoints) * 100f).toInt() } else { 0 }
        statistic.points = points
        // Any open question makes the whole attempt "checking" regardless of percent; otherwise
        // the percent is compared with the test barrier, so 66 against a barrier of 70 gives
        // "failure".
        statistic.status = when {
                hasCheckingQuestions -> "checking"
                statistic.percent >= material.getTestBarrier() -> "completed"
                statistic.percent < material.getTestBarrier() -> "failure"
                else -> "none"
            }
    }


    fun getCurrentAttempt(id: Int): Int {
        return compoundProvider.getCurrentAttempt(id)
    }

    val isOnline: Boolean get() = networkStateProvider.isConnected

    /**
     * Sets the flag on the in-memory material and writes that material back through the provider.
     */
    private fun updateWasAttemptImprove(material: LearningProgramMaterial) {
        material.wasAttemptImprove = true
        compoundProvider.updateMaterials(listOf(material))
    }

}
