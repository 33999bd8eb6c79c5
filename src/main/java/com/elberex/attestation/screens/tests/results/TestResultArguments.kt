/*
 * Carries a test id and whether time ran out to the result screen.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.screens.ScreenArguments

class TestResultArguments(
        val id: Int,
        val isTimeOver: Boolean
) : ScreenArguments
