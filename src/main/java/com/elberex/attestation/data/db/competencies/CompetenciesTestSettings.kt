/*
 * Holds how a competencies test result is shown: on/off flags, a pass text, a result value and a
 * raw correct-answers setting. An instance comes from the no-argument or named-argument
 * constructor, or from a DTO whose integer flags become booleans. merge lays a second settings
 * object over this one and returns a new instance. The read-only is-properties and
 * isShowRecommendation expose the flags.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesTestSettingsDto
import java.io.Serializable

class CompetenciesTestSettings : Serializable {

    var showResultText: Boolean = false
    var testPassed: String? = null
    var resultValue: Int = 0
    var showCorrectAnswers: Boolean = false
    /**
     * Stays -1 until a DTO or merge sets it; merge turns an incoming 1 into 2 and any other value
     * into 1.
     */
    var showCorrectAnswersSetting: Int = -1
    var showRecommendations: Boolean = true
    var allowSeeDetails: Boolean = false
    var showBestCompetencies: Boolean = true
    var showWorstCompetencies: Boolean = true

    constructor(
        showResultText: Boolean = false,
        testPassed: String? = null,
        resultValue: Int = 0,
        showCorrectAnswers: Boolean = false,
        showCorrectAnswersSetting: Int = -1,
        showRecommendations: Boolean = true,
        allowSeeDetails: Boolean = false,
        showBestCompetencies: Boolean = true,
        showWorstCompetencies: Boolean = true
    ) {
        this.showResultText = showResultText
        this.testPassed = testPassed
        this.resultValue = resultValue
        this.showCorrectAnswers = showCorrectAnswers
        this.showCorrectAnswersSetting = showCorrectAnswersSetting
        this.showRecommendations = showRecommendations
        this.allowSeeDetails = allowSeeDetails
        this.showBestCompetencies = showBestCompetencies
        this.showWorstCompetencies = showWorstCompetencies
    }

    constructor()

    constructor(
        settings: CompetenciesTestSettingsDto
    ) {
        // Only exactly 1 counts as true for each flag here, so 0, 2 or -1 all become false.
        this.showResultText = settings.showResultText == 1
        // A missing pass text becomes an empty string, so an object built from a DTO never holds
        // null here.
        this.testPassed = if (settings.testPassed == null) "" else settings.testPassed
        this.resultValue = settings.resultValue
        this.showCorrectAnswers = settings.showCorrectAnswers == 1
        // The raw value of the correct-answers flag is kept as the setting
        this.showCorrectAnswersSetting = settings.showCorrectAnswers
        this.showRecommendations = settings.showRecommendations == 1
        this.allowSeeDetails = settings.allowSeeDetails == 1
        this.showBestCompetencies =
            settings.showBestCompetesies == 1
        this.showWorstCompetencies =
            settings.showWorstCompetencies == 1
    }

    /**
     * Returns this unchanged when settings is null. Otherwise every flag and resultValue comes
     * from settings, so testPassed is the only field that can keep this object's value.
     */
    fun merge(settings: CompetenciesTestSettings?): CompetenciesTestSettings {
        return if (settings == null) this else CompetenciesTestSettings(
            showResultText = settings.showResultText,
            testPassed = when (settings.testPassed) {
                // A null incoming text keeps the current one, and so does an equal text; only a
                // different non-null text replaces it, e.g. "Failed" over "Passed" gives "Failed".
                null -> testPassed
                testPassed -> testPassed
                else -> settings.testPassed
            },
            resultValue = settings.resultValue,
            showCorrectAnswers = settings.showCorrectAnswers,
            showCorrectAnswersSetting = when (settings.showCorrectAnswersSetting) {
                // The incoming setting is not copied: 1 becomes 2, and any other value, such as -1
                // or 2, becomes 1.
                1 -> 2
                else -> 1
            },
            showRecommendations = settings.showRecommendations,
            allowSeeDetails = settings.allowSeeDetails,
            showBestCompetencies = settings.showBestCompetencies,
            showWorstCompetencies = settings.showWorstCompetencies
        )
    }

    val isAllowSeeDetails: Boolean get() {
        return allowSeeDetails
    }

    val isShowResultText: Boolean get() {
        return showResultText
    }

    val isShowCorrectAnswers: Boolean get() {
        return showCorrectAnswers
    }

    val isShowBestCompetencies: Boolean get() {
        return showBestCompetencies
    }

    val isShowWorstCompetencies: Boolean get() {
        return showWorstCompetencies
    }

    fun isShowRecommendation(): Boolean {
        return showRecommendations
    }

    companion object {
        const val RESULT_PERCENT = 1
        const val RESULT_POINTS = 2
        const val RESULT_NONE = 3
    }
}
