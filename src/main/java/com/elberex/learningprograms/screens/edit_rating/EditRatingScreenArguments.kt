/*
 * Carries the initial mark, the program id and whether an earlier rating is being changed.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.screens.ScreenArguments

class EditRatingScreenArguments(val rating: Float, val programId: Int, val isChangeAssessments: Boolean = false) : ScreenArguments
