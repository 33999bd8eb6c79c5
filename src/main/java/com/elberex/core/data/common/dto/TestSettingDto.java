/*
 * Gson target for test settings JSON, mapping snake_case keys to fields that TestSettings
 * converts; most flags arrive as ints that count as enabled only when 1.
 */
package com.elberex.core.data.common.dto;

import com.google.gson.annotations.SerializedName;

public class TestSettingDto {
    @SerializedName("show_result_text")
    public int showResultText;
    @SerializedName("test_passed")
    public String testPassed;
    @SerializedName("test_perfect")
    public String testPerfect;
    @SerializedName("test_failed")
    public String testFailed;
    @SerializedName("result_value")
    public int resultValue;
    @SerializedName("show_correct_answers")
    public int showCorrectAnswers;
    @SerializedName("allow_see_details")
    public int allowSeeDetails;
    @SerializedName("random_questions")
    public int randomQuestions;
    @SerializedName("allow_skip_material")
    public int allowSkipMaterial;
    /**
     * Filled from final_test_barrier, or from test_barrier when that key appears instead.
     */
    @SerializedName(alternate = "test_barrier", value = "final_test_barrier")
    public int percentGood;
    @SerializedName("show_recommendations")
    public int showRecommendations;
    /**
     * Boxed so a missing key stays null rather than 0.
     */
    @SerializedName("allow_pdf_sharing")
    public Integer allowPdfSharing;
}
