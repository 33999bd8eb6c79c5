package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramSection

// Сортировка материалов для каждой секции
class LearningProgramsInteractorSpecialInlinedSortedByClosure<T>(private val section: LearningProgramSection) :
    Comparator<T> {
    // [compare] сортировка по полю order, материалы без записи в секции получают null
    override fun compare(o1: T?, o2: T?): Int = compareValues(
        section.materialLight.firstOrNull { it.id == (o1 as LearningProgramMaterial).id }?.order,
        section.materialLight.firstOrNull { it.id == (o2 as LearningProgramMaterial).id }?.order
    )
}
