/*
 * Carries the program id that the presenter loads and passes on when it opens the program details.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.screens.ScreenArguments

class ProgramStatisticArgument(
    val id: Int
) : ScreenArguments
