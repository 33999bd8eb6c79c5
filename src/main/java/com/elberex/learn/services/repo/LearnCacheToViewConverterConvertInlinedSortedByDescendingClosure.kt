package com.elberex.learn.services.repo

import com.elberex.learn.data.db.training.Training

/**
 * Класс, использующийся при сравнении обучений в нужном порядке.
 */
class LearnCacheToViewConverterConvertInlinedSortedByDescendingClosure<T> : Comparator<T> {

    /**
     * Same descending comparison by order; the cast fails for any non-Training element.
     */
    override fun compare(p0: T, p1: T): Int =
        compareValues((p1 as Training).order, (p0 as Training).order)
}
