package com.elberex.learn.services.repo

import com.elberex.learn.data.db.training.TrainingCategory

internal object LearnCacheToViewConverterConvertToSortedMapClosure : Comparator<TrainingCategory?> {
    override fun compare(p0: TrainingCategory?, p1: TrainingCategory?): Int {
        val firstOrder = p0?.order ?: 0
        val secondOrder = p1?.order ?: 0
        // Ascending by order, with null categories counted as order 0. Equal orders compare as 0,
        // which a sorted map treats as the same key.
        return firstOrder.compareTo(secondOrder)
    }
}
