package com.elberex.learn.services.repo

import com.elberex.learn.data.db.training.TrainingCategory

internal object LearnCacheToViewConverterConvertToSortedMapClosure : Comparator<TrainingCategory?> {
    override fun compare(first: TrainingCategory?, second: TrainingCategory?): Int {
        val firstOrder = first?.order ?: 0
        val secondOrder = second?.order ?: 0
        // Ascending by order, with null categories counted as order 0. Equal orders compare as 0,
        // which a sorted map treats as the same key.
        return firstOrder.compareTo(secondOrder)
    }
}
