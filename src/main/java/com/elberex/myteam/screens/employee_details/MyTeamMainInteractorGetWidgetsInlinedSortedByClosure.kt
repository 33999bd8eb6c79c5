/*
 * Sorts items by casting them to FormAnswer and comparing their order values, with null values
 * first.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.data.api.FormAnswer

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * Orders form answers by their order value.
 */
class MyTeamMainInteractorGetWidgetsInlinedSortedByClosure<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val orderOfA = (a as FormAnswer).order
        val orderOfB = (b as FormAnswer).order
        // If an item is not a FormAnswer, the cast throws.
        return compareValues(orderOfA, orderOfB)
    }

}
