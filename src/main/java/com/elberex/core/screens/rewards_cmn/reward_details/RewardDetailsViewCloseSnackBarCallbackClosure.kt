/*
 * Singleton (Boolean) -> Unit callback whose invoke ignores the flag and does nothing.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

internal object RewardDetailsViewCloseSnackBarCallbackClosure : ((Boolean) -> Unit) {

    override fun invoke(isTimeout: Boolean) {
    }
}
