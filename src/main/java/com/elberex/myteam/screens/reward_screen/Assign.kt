/*
 * Singleton marking the assign variant of Type, used by UserRewardsArg.AssignArg.
 */
package com.elberex.myteam.screens.reward_screen

object Assign : Type()
