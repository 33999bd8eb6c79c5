package com.elberex.profile.screens.profile

import com.elberex.core.services.dto.RewardDto
import java.util.Comparator

// Awarded assignment rewards sort by award date, the rest by their order
class ProfileMainInteractorSpecialInlinedSortedByDescendingClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues<Long>(
        if ((o2 as RewardDto).awardDate > 0L && o2.assignmentId > 0) o2.awardDate else o2.order.toLong(),
        if ((o1 as RewardDto).awardDate > 0L && o1.assignmentId > 0) o1.awardDate else o1.order.toLong()
    )
}
