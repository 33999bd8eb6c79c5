/*
 * Holds the test id and the result-set flag passed to this screen.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.screens.ScreenArguments

class TestAnswersGridArguments(
        val id: Int,
        val isShowBestResult: Boolean
) : ScreenArguments
