/*
 * Sealed base of the Assign, Fine and Details objects, carried in UserRewardsArg.type.
 */
package com.elberex.myteam.screens.reward_screen

sealed class Type
