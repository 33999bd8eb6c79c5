/*
 * Response envelope whose success payload maps field names to lists of rewards.
 */
package com.elberex.core.data;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.services.dto.RewardDto;

import java.util.List;
import java.util.Map;

public class RewardsResponse extends BaseElberexBean<Map<String, List<RewardDto>>, Object> {
    public static final String BADGES_FIELD = "badges";
    public static final String IS_NEW_BADGES_FIELD = "badge_assignments";

    /**
     * Returns null when the map has no "badges" entry. The success map must be non-null.
     */
    public List<RewardDto> getBadges() {
        return success.get(BADGES_FIELD);
    }
}
