/*
 * Singleton marking the fine variant of Type, used by UserRewardsArg.FineArg.
 */
package com.elberex.myteam.screens.reward_screen

object Fine : Type()
