/*
 * Passes a single integer id into the reward details module.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.modules.ModuleArguments

class RewardDetailsModuleArguments (val id: Int) : ModuleArguments
