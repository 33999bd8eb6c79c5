/*
 * Wraps a reward list and sums the scores of awarded rewards into rewardsPoints when constructed.
 */
package com.elberex.rating.data.beans;

import com.elberex.core.data.Reward;

import java.util.List;

public class RewardsBean {
    public final List<Reward> rewards;
    public int rewardsPoints;

    /**
     * Rewards scoring 10 (awarded), 5 (not awarded) and 20 (awarded) give 30; an empty list gives
     * 0, and a null list throws.
     */
    public RewardsBean(final List<Reward> rewards) {
        for (final Reward reward : rewards) {
            if (reward.isAwarded()) {
                rewardsPoints += reward.getScores();
            }
        }
        this.rewards = rewards;
    }
}
