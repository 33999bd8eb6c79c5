package com.elberex.learn.services.repo

import com.elberex.learn.data.db.training.Training

/**
 * Класс, использующийся при сравнении обучений в нужном порядке.
 */
class LearnCacheToViewConverterConvertInlinedSortedByDescendingClosure<T> : Comparator<T> {

    /**
     * Same descending comparison by order; the cast fails for any non-Training element.
     */
    override fun compare(first: T, second: T): Int =
        compareValues((second as Training).order, (first as Training).order)
}
