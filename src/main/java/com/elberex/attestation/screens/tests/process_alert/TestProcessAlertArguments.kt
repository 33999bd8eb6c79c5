/*
 * Carries an id and a type string to a screen as its arguments.
 */
package com.elberex.attestation.screens.tests.process_alert

import com.elberex.screens.ScreenArguments

class TestProcessAlertArguments(
        val id: Int,
        val type: String
) : ScreenArguments
