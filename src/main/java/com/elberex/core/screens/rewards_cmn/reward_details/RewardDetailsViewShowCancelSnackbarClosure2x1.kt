/*
 * Singleton (Boolean) -> Unit callback whose invoke ignores the canceled flag entirely.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

internal object RewardDetailsViewShowCancelSnackbarClosure2x1 : ((Boolean) -> Unit) {

    override fun invoke(canceled: Boolean) {
    }
}
