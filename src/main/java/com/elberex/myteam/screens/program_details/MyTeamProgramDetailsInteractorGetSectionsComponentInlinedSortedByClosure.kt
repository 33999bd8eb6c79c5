/*
 * Orders SectionDto values by their order field, ascending; both elements must be SectionDto or
 * the casts throw ClassCastException.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.learningprograms.data.api.response.SectionDto

import kotlin.comparisons.compareValues

class MyTeamProgramDetailsInteractorGetSectionsComponentInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) =
        compareValues((o1 as SectionDto).order, (o2 as SectionDto).order)
}
