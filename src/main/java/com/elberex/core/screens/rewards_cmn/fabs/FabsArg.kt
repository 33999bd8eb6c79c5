/*
 * Arguments for the overlay: the user to act on and an optional manager id.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.screens.ScreenArguments

class FabsArg(
    val userId: Int,
    val managerId: Int?
) : ScreenArguments
