/*
 * Pairs earned rewards with categories; categories may be null, unlike badges.
 */
package com.elberex.profile.data.beans

import com.elberex.core.data.Category
import com.elberex.core.data.Reward

class RewardsBean(val badges: List<Reward>, val categories: List<Category>?) {
}
