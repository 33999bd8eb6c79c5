/*
 * Arguments for opening the screen: material, user and manager ids, plus a selected value.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.screens.ScreenArguments

class SurveyAnswerDetailsArg(
        val materialId: Int,
        val userId: Int,
        val managerId: Int,
        val selected: Int
) : ScreenArguments
