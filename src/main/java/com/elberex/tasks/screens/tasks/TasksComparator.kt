/*
 * Decides whether two task items look the same, so the presenter can tell whether a freshly loaded
 * first page differs from the one on screen. The object overrides the per-item rule of the shared
 * list comparator, and the presenter calls equalsLists on it.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponentDataComparator
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeLimitComponent

object TasksComparator : ListComponentDataComparator() {
    /**
     * Id, title, description and limit type are compared by value, and a component missing on both
     * sides counts as equal. The new and limit-reached flags compare whatever is stored under
     * their class keys, so a flag present on only one side makes the items differ.
     */
    override fun equalsComponents(left: ComponentData, right: ComponentData): Boolean =
            left.get(IdComponent::class.java)?.id == right.get(IdComponent::class.java)?.id
                    && left.get(DescriptionComponent::class.java)?.description == right.get(DescriptionComponent::class.java)?.description
                    && left.get(TitleComponent::class.java)?.title == right.get(TitleComponent::class.java)?.title
                    && left.data[IsNewComponent::class.java] == right.data[IsNewComponent::class.java]
                    && left.data[IsAnswersLimitReachedComponent::class.java] == right.data[IsAnswersLimitReachedComponent::class.java]
                    && left.get(TypeLimitComponent::class.java)?.type == right.get(TypeLimitComponent::class.java)?.type
}
