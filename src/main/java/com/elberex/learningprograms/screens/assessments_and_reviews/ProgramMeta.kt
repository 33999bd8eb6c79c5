/*
 * Flags on the user's program state that pick the header's action panel.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

class ProgramMeta(
        val isPassedProgram: Boolean,
        val isFeedbackAvailable: Boolean,
        val isUserCommented: Boolean
)
