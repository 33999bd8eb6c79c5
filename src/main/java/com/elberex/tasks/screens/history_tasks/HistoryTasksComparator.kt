/*
 * Tells whether two history list entries show the same content by comparing their id, description
 * text and indicator status, and whether each carries the status-changed and comment markers. A
 * component missing from both entries counts as equal, since both lookups give null.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.ListComponentDataComparator

object HistoryTasksComparator : ListComponentDataComparator() {
    override fun equalsComponents(left: ComponentData, right: ComponentData): Boolean {
        return (left.data[IdComponent::class.java] as? IdComponent)?.id == (right.data[IdComponent::class.java] as? IdComponent)?.id &&
                (left.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description == (right.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description &&
                (left.data[HasStatusChangedComponent::class.java] as? HasStatusChangedComponent) == (right.data[HasStatusChangedComponent::class.java] as? HasStatusChangedComponent) &&
                (left.data[HasCommentComponent::class.java] as? HasCommentComponent) == (right.data[HasCommentComponent::class.java] as? HasCommentComponent) &&
                (left.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status == (right.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status
    }
}
