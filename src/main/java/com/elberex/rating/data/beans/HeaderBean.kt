/*
 * Immutable holder for one rating header: its identity, position, points, name, image and reward
 * data.
 */
package com.elberex.rating.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.results_widget.RewardDataComponent

class HeaderBean(
        val id: Int,
        val order: Int,
        val points: Int,
        val name: String,
        val image: Image,
        val rewardsBean: RewardDataComponent
)
