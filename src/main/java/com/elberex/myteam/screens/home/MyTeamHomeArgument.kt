/*
 * Wraps nested page arguments with a flag marking the current user's team.
 */
package com.elberex.myteam.screens.home

import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class MyTeamHomeArgument @Inject constructor(
    val currentUserTeam: Boolean,
    val args: ScreenArguments,
) : ScreenArguments
