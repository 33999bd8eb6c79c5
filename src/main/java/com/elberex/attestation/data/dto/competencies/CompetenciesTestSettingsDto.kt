/*
 * Per-test settings that control which result parts are shown. All are mutable, and all are Int
 * flags except testPassed. The best-competencies, worst-competencies and recommendations flags
 * default to 1, and the other flags default to 0.
 */
package com.elberex.attestation.data.dto.competencies

import com.google.gson.annotations.SerializedName

class CompetenciesTestSettingsDto(
    @SerializedName("show_result_text") var showResultText: Int = 0,
    @SerializedName("test_passed") var testPassed: String? = null,
    @SerializedName("result_value") var resultValue: Int = 0,
    @SerializedName("show_correct_answers") var showCorrectAnswers: Int = 0,
    @SerializedName("allow_see_details") var allowSeeDetails: Int = 0,
    @SerializedName("show_best_competencies") var showBestCompetesies: Int = 1,
    @SerializedName("show_worst_competencies") var showWorstCompetencies: Int = 1,
    @SerializedName("show_recommendations") var showRecommendations: Int = 1,
)
