/*
 * One report entry with a nullable type string and a nullable Float percent.
 */
package com.elberex.myteam.services.dtos.employee_details

class ReportDto(
    val type: String?,
    val percent: Float?,
) {
    /**
     * Known values for type, though a type that matches none of them is still kept as a plain
     * String.
     */
    companion object {
        const val TypeUsersActivity = "users_activity"
        const val TypeScores = "tests_scores"
        const val TypeMaterialsPassing = "materials_passing"
        const val TypeTestsAveragePassing = "tests_average_passing"
    }
}
