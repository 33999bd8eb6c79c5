/*
 * Identifies the test, the starting question and whether best results are shown.
 */
package com.elberex.attestation.screens.tests.answers

import com.elberex.screens.ScreenArguments

class TestAnswersArguments(val id: Int, val initialPosition: Int, val isShowBest: Boolean) :
    ScreenArguments
