/*
 * Carries the title, material, user, manager ids and date used to open the survey answers screen.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.screens.ScreenArguments

class SurveyAnswerArg(
    val title: String,
    val materialId: Int,
    val materialName: String,
    val userId: Int,
    val managerId: Int,
    val date: Long
) : ScreenArguments
