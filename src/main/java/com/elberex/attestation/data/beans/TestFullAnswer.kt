/*
 * A plain mutable holder; a new instance reads 0, the same as a zero score, until correct is set.
 */
package com.elberex.attestation.data.beans

/**
 * Mark of one answered question in the answers grid: the question's completion score, or -1 when
 * the question was not answered.
 */
class TestFullAnswer {
    var correct: Int = 0
}
