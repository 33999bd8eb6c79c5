/*
 * Carries the current and maximum progress values into the info screen.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.screens.ScreenArguments

class InfoArguments(
    val currentProgress: Int,
    val maxProgress: Int
) : ScreenArguments
