/*
 * Carries the program id plus two flags that the presenter copies into every list entry.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import com.elberex.screens.ScreenArguments

class AssessmentsAndReviewsScreenArguments(val programId: Int, val isFinishedProgram: Boolean, val isFeedbackAvailable: Boolean): ScreenArguments
