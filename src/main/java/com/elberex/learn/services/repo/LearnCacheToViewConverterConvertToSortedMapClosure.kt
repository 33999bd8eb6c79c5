package com.elberex.learn.services.repo

import com.elberex.learn.data.db.training.TrainingCategory

internal object LearnCacheToViewConverterConvertToSortedMapClosure : Comparator<TrainingCategory?> {
    override fun compare(first: TrainingCategory?, second: TrainingCategory?): Int {
        val firstOrder = first?.order ?: 0
        val secondOrder = second?.order ?: 0
        // Ascending by order, with null categories counted as order 0. Equal orders fall back to
        // the id, so a sorted map keeps distinct categories apart.
        return firstOrder.compareTo(secondOrder).takeIf { it != 0 }
            ?: (first?.id ?: 0).compareTo(second?.id ?: 0)
    }
}
