/*
 * Callback that reports a clicked reward together with its list position.
 */
package com.elberex.core.screens.rewards_cmn;

import com.elberex.core.data.Reward;

public interface OnRewardClickListener {
    void onRewardItemClick(int position, Reward item);
}
