/*
 * Carries a single name value to the interview result screen.
 */
package com.elberex.attestation.screens.interviews.result

import com.elberex.screens.ScreenArguments

class InterviewResultArguments(val name: String) : ScreenArguments
