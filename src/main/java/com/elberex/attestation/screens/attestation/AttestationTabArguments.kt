/*
 * Carries the tab name, such as "tests", that the home pager opens.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.screens.ScreenArguments

class AttestationTabArguments(
    val tab: String
) : ScreenArguments
