/*
 * Screen arguments carrying a single integer id for a competency screen.
 */
package com.elberex.attestation.screens.common.competency

import com.elberex.screens.ScreenArguments

class CompetenciesArguments(
        val id: Int,
) : ScreenArguments
