package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.data.db.tables.LearningProgramSection

// Сортировка секций по порядку
class LearningProgramsInteractorGetLockedMaterialIdsInlinedSortedByClosure<T> : Comparator<T> {

    // [compare] сортировка по полю order
    override fun compare(o1: T?, o2: T?): Int = compareValues(
        (o1 as LearningProgramSection).order,
        (o2 as LearningProgramSection).order
    )
}
