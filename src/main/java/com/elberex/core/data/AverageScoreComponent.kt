/*
 * Carries a preformatted score text with two boolean flags about marks.
 */
package com.elberex.core.data

class AverageScoreComponent(
    val scoreText: String,
    val isMarksEnoughForView: Boolean,
    val isScoreMarked: Boolean
)
