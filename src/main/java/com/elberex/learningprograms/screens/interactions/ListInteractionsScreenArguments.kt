/*
 * Holds the material and program ids that the presenter sends to the interactor and router.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.screens.ScreenArguments

class ListInteractionsScreenArguments(
    val materialId: Int,
    val programId: Int,
) : ScreenArguments
