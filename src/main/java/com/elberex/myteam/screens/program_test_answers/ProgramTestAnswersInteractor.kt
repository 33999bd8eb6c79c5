/*
 * Fetches a user's result for one test material in a learning program and turns it into UI
 * component data for a test-answers screen. The interactor takes its services from the application
 * assembly, and getData returns the raw API bean for the caller to unwrap. The caller then passes
 * the unwrapped ProgramMaterialResponse to the header builder and the question builder. The header
 * builder summarises the attempt, and the question builder groups the user's per-question results
 * by answer status, one block per status.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.StatusMaterialProvider
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.myteam.services.dtos.material_details.ProgramTestQuestion
import com.elberex.screens.types.base.interactor.Interactor

class ProgramTestAnswersInteractor : Interactor() {

    /**
     * Every service is resolved once, when the interactor is constructed, so the application and
     * its assembly must already be set up at that point.
     */
    private val contextService =
        BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
    private val apiService =
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val statusProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val timeFormatter =
        BaseApp.getApplication().assembly.getInstance(TimeFormatter::class.java)
    private val userStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val moduleAvailabilityProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    /**
     * Delegates to the context service, so callers can check connectivity before calling getData.
     */
    fun isOnline(): Boolean {
        return contextService.isOnline()
    }

    /**
     * Suspends until the API call finishes and passes the bean through unchanged, leaving success
     * and error handling to the caller.
     */
    suspend fun getData(
        userId: Int,
        programId: Int,
        materialId: Int,
        managerId: Int
    ): BaseElberexBean<ProgramMaterialResponse, Any> {

        return apiService.getProgramMaterial(
            userId = userId,
            programId = programId,
            materialId = materialId,
            managerId = managerId
        )
    }

    /**
     * Components are appended in the order title, optional best-attempt date, progress, status,
     * attempts and optional time limit.
     */
    fun getHeaderDataComponent(response: ProgramMaterialResponse): ComponentData {

        val data = ComponentData()

        data += TitleComponent(
            response.material.name
        )

        // The best-attempt date line is added only when the statistic has a start time.
        response.statistic.startTime?.let {
            data += DescriptionComponent(
                stringProvider.getDateBestAttempt(
                    millis = it
                )
            )
        }

        // A missing percent shows as 0, and a percent of 75 fills 75 of 100.
        data += ProgressComponent(
            count = response.statistic.percent?.toFloat() ?: 0f,
            max = 100f
        )

        data += StatusComponent(
            statusProvider.getStatusMaterial(
                materialStatistic = response.statistic
            )
        )

        // A null attempt count on either side is shown as 0.
        data += AttemptsComponent(
            userTurns = response.statistic.attempt ?: 0,
            maxTurns = response.material.attemptsCount ?: 0
        )

        val minutes = response.material.testTime ?: 0

        // The time limit is shown only when hasTestTime is exactly 1, and the minutes are
        // converted to seconds as a Long, so 15 becomes 900.
        if (response.material.hasTestTime == 1) {
            data += TimeComponent(
                timeFormatter.formatTimerTest(minutes * 60L)
            )
        }

        return data
    }

    /**
     * Returns an empty list when userResults is null, and only statuses that have at least one
     * result produce a block.
     */
    fun getQuestionsComponent(response: ProgramMaterialResponse): List<ComponentData> {

        val list: MutableList<ComponentData> = mutableListOf()

        response.statistic.userResults?.let {
            it.groupBy { statistic ->
                statusProvider.getQuestionStatus(
                    question = statistic
                )
            }.toSortedMap(
                compareBy {
                    // Blocks are ordered by each status's order value rather than by the position
                    // of the first matching answer.
                    it.order
                }
            ).forEach { (status: StatusMaterial, dto: List<ProgramMaterialTestUserResultDto>) ->
                list.add(
                    index = list.size,
                    element = getQuestionComponent(
                        questions = response.questions,
                        questionsStatDto = dto,
                        status = status
                    )
                )
            }
        }

        return list
    }

    private fun getQuestionComponent(
        questions: List<ProgramTestQuestion>,
        questionsStatDto: List<ProgramMaterialTestUserResultDto>,
        status: StatusMaterial,
    ): ComponentData {

        val data = ComponentData()

        // SUCCESS and FAILURE get their own titles, and any other status falls back to the
        // no-answer title.
        when (status) {

            StatusMaterial.SUCCESS -> {
                data += TitleComponent(
                    stringProvider.getCorrect()
                )
            }
            StatusMaterial.FAILURE -> {
                data += TitleComponent(
                    stringProvider.getNotCorrect()
                )
            }
            else -> {
                data += TitleComponent(
                    stringProvider.getNoAnswer()
                )

            }
        }

        data += StatusComponent(
            status
        )

        // Each row matches a result to a question by id and uses the first match's name; a result
        // with no matching question gets an empty title.
        data += ListComponent(
            questionsStatDto.map {
                ComponentData().apply {
                    this += TitleComponent(
                        questions.firstOrNull { question ->
                            question.id == it.id }?.name ?: ""
                    )
                }
            }
        )

        return data
    }

    /**
     * Reward assignment is offered only when the achievements module is available.
     */
    fun canAssignReward(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("achievements")
    }
}
