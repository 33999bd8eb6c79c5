/*
 * Holds six read-only-typed lists of integer ids; only trainingIds cannot be reassigned.
 */
package com.elberex.learn.services.repo

class LearnStatisticIdsModel(
    val trainingIds: List<Int>,
    var materialIds: List<Int>,
    var interactionIds: List<Int>,
    var finalTestIds: List<Int>,
    var scormIds: List<Int>,
    var viewedIds: List<Int>
)
