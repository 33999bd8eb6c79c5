/*
 * Widget payload of badge DTOs and optional categories, both reassignable after creation.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.Category
import com.elberex.core.services.dto.RewardDto

class RewardData(
    var badges: Array<RewardDto>,
    var categories: Array<Category>?
) : WidgetData
