/*
 * Carries the integer id of the interview that the details screen opens.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.screens.ScreenArguments

class InterviewDetailsArguments(val id: Int) : ScreenArguments
