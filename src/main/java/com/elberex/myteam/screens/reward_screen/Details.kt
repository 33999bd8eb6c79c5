/*
 * Singleton marking the details variant of Type, used by UserRewardsArg.DetailsArg.
 */
package com.elberex.myteam.screens.reward_screen

object Details : Type()
