/*
 * Array form of rewards with optional categories, unlike AvailableReward's list form.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.elberex.core.data.Category
import com.elberex.core.data.Reward

class Badges(
    val badges: Array<Reward>,
    val categories: Array<Category>?
)
