package com.elberex.learn.services.repo

import com.elberex.learn.data.db.training.Training

/**
 * Класс, использующийся при сравнении обучений в нужном порядке.
 */
class LearnCacheToViewConverterSpecialInlinedSortedByDescendingClosure<T> : Comparator<T> {

    /**
     * Arguments are swapped, giving descending order: orders 3, 1, 2 sort as 3, 2, 1. Non-Training
     * items throw ClassCastException.
     */
    override fun compare(first: T, second: T): Int =
        compareValues((second as Training).order, (first as Training).order)
}
