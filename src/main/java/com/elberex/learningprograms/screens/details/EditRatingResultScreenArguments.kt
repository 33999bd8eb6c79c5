/*
 * Passes one Boolean flag, isChangeAssessment, to a result screen as its arguments.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.screens.ResultScreenArguments

class EditRatingResultScreenArguments(
    val isChangeAssessment: Boolean
) : ResultScreenArguments()
