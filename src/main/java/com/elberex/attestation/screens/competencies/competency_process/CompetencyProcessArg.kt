/*
 * Screen argument carrying the id of the competency test to open.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.screens.ScreenArguments

class CompetencyProcessArg(val id: Int) : ScreenArguments
