/*
 * Presenter for a grid that summarises per-question results of a learning program material test.
 * Each time the screen is shown, it loads the material and its questions on the IO dispatcher. It
 * attaches a statistic to the material, taken from the cached last attempt or fetched as the best
 * result depending on the arguments. It then maps that statistic's results to Answer items for the
 * view and shows or hides the retake button. Clicks open one answer's details, restart the test,
 * or clear the cached last attempt and return to the program.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.certification.data.answers.Answer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.screens.questions.base.CertificationPresenter
import com.elberex.certification.screens.questions.base.StrictModeHandler
import com.elberex.certification.screens.questions.base.TimeController
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningProgramsMaterialTestGridAnswersPresenter @Inject constructor(timeController: TimeController,
																					 handler: StrictModeHandler, manager: ConfigurationManager)
    : CertificationPresenter<LearningProgramsRouter, LearningProgramsMaterialTestGridAnswersAndroidView,
		LearningProgramsMaterialTestGridAnswersInteractor,
		LearningProgramsMaterialTestGridAnswersArguments>(timeController, handler, manager), CoroutineScope {
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + SupervisorJob()

	private val tracker = BaseApp.application.assembly.getInstance(LearningProgramsAnalyitcService::class.java)
	private val lastAttemptProvider = BaseApp.application.assembly.getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)
	val analyticService = BaseApp.application.assembly.getInstance(LearningProgramsAnalyitcService::class.java)

	/**
	 * Holds a default instance until refreshView finishes, so onAgainClick reads this placeholder
	 * if pressed before data arrives.
	 */
	var testMaterial = LearningProgramMaterial()

	override fun viewCreated() {
		super.viewCreated()
		tracker.sendTestDetailsClickEvent()
	}

	override fun showed() {
		super.showed()
		// Reloads on every show, so the grid reflects the attempt cached since the last visit.
		refreshView()
	}

	private fun refreshView() {
		// The material and the questions are fetched one after the other, and both finish before
		// either is checked.
		launch {
			val material = withContext(Dispatchers.IO) {
				interactor.getMaterial(arguments.id, arguments.isShowBestResult)
			}
			val questions = withContext(Dispatchers.IO) {
				interactor.getQuestions(arguments.id)
			}
			// A missing material closes the screen; empty or null questions only send an analytics
			// event and leave the view unfilled.
			if (material == null) {
				back()
				return@launch
			}
			if (questions.isNullOrEmpty()) {
				analyticService.sendLPEmptyQuestionsOrAnswersEvent()
				return@launch
			}
			val isQuestionTextBlocks = questions.any { false }
			if (isQuestionTextBlocks) {
				analyticService.sendLPEmptyQuestionsOrAnswersEvent()
				return@launch
			}
			// The last-attempt cache is read without a dispatcher switch, while the best result is
			// queried by material id on IO.
			if (!arguments.isShowBestResult) {
				material.statistic = lastAttemptProvider.cacheLastAttempt
			}else {
				val statistic = withContext(Dispatchers.IO) {
					interactor.getStatistic(material.id)
				}
				material.statistic = statistic
			}

			view.setListData(getQuestions(material, questions))
			view.setStatusText(material.name)
			testMaterial = material
			val currentMaterial = testMaterial
			// The retake button appears only while attempts remain and content is loaded; a null
			// count or attempt counts as 0, so attemptsCount 3 with attempt 2 shows it and attempt
			// 3 hides it.
			if ((currentMaterial?.attemptsCount ?: 0) > (currentMaterial?.statistic?.attempt
							?: 0) && interactor.contentLoaded(testMaterial)) {
				view.showAgain()
			} else {
				view.hideAgain()
			}
		}
	}

	/**
	 * Produces one Answer per statistic result in result order, or an empty list when the
	 * statistic is null.
	 */
	internal fun getQuestions(material: LearningProgramMaterial, questions: List<ProgramMaterialTestQuestion>?): List<Answer> {
		val results = material.statistic?.getResults()
		val answers = mutableListOf<Answer>()
		results?.forEach { it ->
			val isNotEmptyAnswer = it.answer.isNotEmpty()
			val isNotEmptyComment = it.comment.isNotEmpty()
			// The recommendation flag needs the material setting on and a question with the same
			// id holding a non-empty recommendation; null questions give false.
			val isNotEmptyRecommendation = material.getShowRecommendationSetting() && !questions?.find { q -> q.id == it.id }?.recommendation.isNullOrEmpty()
			val answer = if (it.isQuestionAnswered)
				when (material.getShowAnswerSetting()) {
					// With mode 2, a written answer is judged by status. A completed blank answer
					// is marked correct, and a score of 0 becomes null, so no score is shown.
					2 ->
						if (isNotEmptyAnswer)
							when (it.status) {
								"failure" -> Result(Result.Status.WRONG, it.scores, isNotEmptyComment, false)
								"completed" -> Result(Result.Status.CORRECT, it.scores, isNotEmptyComment, false)
								else -> Result(Result.Status.ANSWERED, null, isNotEmptyComment, false)
							}
						else if (it.status == "completed") Result(Result.Status.CORRECT, if (it.scores != 0) it.scores else null, false, false)
						else Result(Result.Status.WRONG, false, isNotEmptyRecommendation)

					3 ->
						if (isNotEmptyAnswer)
							when {
								// Unlike mode 2, mode 3 passes the recommendation flag along with
								// the comment flag, and any status other than failure counts as
								// correct.
								it.status == "failure" -> Result(Result.Status.WRONG, it.scores, isNotEmptyComment, isNotEmptyRecommendation)
								else -> Result(Result.Status.CORRECT, it.scores, isNotEmptyComment, isNotEmptyRecommendation)
							}
						else {
							if (it.status == "failure")
								Result(Result.Status.WRONG, false, isNotEmptyRecommendation)
							else Result(Result.Status.CORRECT, it.scores, false, false)
						}

					else -> Result(Result.Status.ANSWERED, isNotEmptyComment, isNotEmptyRecommendation)
				}
			else
				Result(Result.Status.NOT_ANSWERED, false, isNotEmptyRecommendation)
			// Any other show-answer mode reports only ANSWERED, without scores or correctness.
			answers.add(answer)
		}
		return answers
	}

	/**
	 * The clicked grid position is forwarded unchanged, so it must match the index of the detailed
	 * answers screen.
	 */
	fun onQuestionClick(position: Int) =
			router.startMaterialTestAnswersScreen(arguments.id, arguments.isShowBestResult, position)

	fun onAgainClick() {
		// Repeats the refresh check against current state, so a button left visible is hidden
		// instead of starting a test with no attempts left.
		if ((testMaterial?.attemptsCount ?: 0) > (testMaterial?.statistic?.attempt
						?: 0) && interactor.contentLoaded(testMaterial))
			router.startMaterialTestScreen(arguments?.id
					?: 0, arguments.programId)
		else view.hideAgain()
	}

	fun onEndClick() {
		// Clears the cache first, so the next opening of this grid does not show the finished
		// attempt.
		lastAttemptProvider.clearCacheLastAttempt()
		router.goBackToLearningProgramScreen()
	}
}
