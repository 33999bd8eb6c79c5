/*
 * Builds the results-list entry for a survey by combining the incoming material with its interview
 * statistic, overriding updateMaterial from AttestationInteractor. Surveys carry no scores, so the
 * score fields are zero and the status depends only on whether the survey was completed.
 */
package com.elberex.results.screens.survey_scores

import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.results.screens.attestation_common.AttestationInteractor

import javax.inject.Inject

class SurveyScoresInteractor
@Inject constructor(private val statisticProvider: InterviewStatisticProvider) : AttestationInteractor() {

    // Resolved from the application assembly on first use rather than injected, so the lookup
    // happens only when updateMaterial first needs module data.
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun updateMaterial(material: MaterialListBean): MaterialListBean {

        // getOrCreate means a material with no stored statistic still gets one, so the bean below
        // can always be built.
        val statistic = statisticProvider.getOrCreate(material.id)

        // If no "evaluations" module configuration exists, moduleId falls back to -1 and
        // moduleName to null. The status has only two outcomes, so an incomplete survey shows as
        // FAILED, never NOT_PASSED_YET.
        return MaterialListBean(
                id = material.id,
                name = material.name,
                moduleId = configurationManager.getSupportModuleConfiguration("evaluations")?.id ?: -1,
                moduleName = configurationManager.getSupportModuleConfiguration("evaluations")?.title,
                image = null,
                certificate = null,
                startDate = statistic.startTime,
                activity = statistic.timestamp,
                order = material.order,
                status = if (statistic.completed) MaterialStatus.PASSED else MaterialStatus.FAILED,
                type = ResultType.Survey,
                turns = material.turns,
                currentTurn = 0,
                isNew = false,
                isAvailable = true,
                hasNewResults = false,
                isChecking = false,
                maxScores = 0,
                userScore = 0
        )

    }
}
