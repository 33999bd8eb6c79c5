/*
 * Fills a ComponentData for one survey answer row. It adds the post, the answer id and text, a
 * progress bar of count against maxCount, a description with the percent and count, and markers
 * for the chosen answer and for an answered survey.
 */
package com.elberex.message_chat.screens.news_feed.adapter.holders

import com.elberex.core.string
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.message_chat.screens.news_feed.data.SurveyItem
import kotlin.math.max

internal class NewsFeedElementUltimateHolderSetupSurveyInlinedMapLambda1(
        private val item: SurveyItem,
        private val holder: NewsFeedElementUltimateHolder,
        private val maxCount: Int,
        private val isAnswered: Boolean
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        with(data) {
            +ItemComponent(holder.actualData)
            +IdComponent(item.id)
            +TitleComponent(item.text)
            +ProgressComponent(item.count.toFloat(), maxCount.toFloat())
            // A zero count shows only 0% and skips the division, which also avoids dividing by a
            // zero maxCount.
            val description = if (item.count == 0) {
                arrayOf("0%")
            } else {
                // The percent is truncated: 1 of 3 gives 33.33 and shows 33%, followed by the
                // count text formatted with count and maxCount and joined by a middle dot.
                val rawProgress = (item.count.toFloat() / maxCount * 100.0f).toInt()
                val progress = max(rawProgress, 0)
                arrayOf(
                        "$progress%",
                        holder.string(
                                com.elberex.message_chat.R.string.common_d_from_d_text,
                                item.count, maxCount))
            }.joinToString(" · ")
            +DescriptionComponent(description)

            if (item.isChoosen) {
                +IsSelectedComponent
            }

            // Once the survey is answered, every row is locked and marked checked, in addition to
            // the selected marker on the chosen answer.
            if (isAnswered) {
                +IsLockComponent
                +IsCheckedComponent
            }
        }
    }
}
