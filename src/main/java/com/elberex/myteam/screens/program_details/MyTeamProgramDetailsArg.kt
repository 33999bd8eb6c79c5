/*
 * Holds the user name and the user, manager and program ids that the details screen loads and
 * navigates with.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.screens.ScreenArguments

class MyTeamProgramDetailsArg(
    val userName: String,
    val userId: Int,
    val managerId: Int,
    val programId: Int
) : ScreenArguments
