/*
 * Puts ComponentData that contains IsNewComponent before entries that lack it, because false
 * compares below true and the operands are swapped.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent
import java.util.Comparator

class ProfileMainInteractorSpecialInlinedSortByDescendingClosure<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int = compareValues(
        (o2 as ComponentData).contains(IsNewComponent),
        (o1 as ComponentData).contains(IsNewComponent)
    )
}
