/*
 * Declares a unit of work that a scheduler starts by calling schedule.
 */
package com.elberex.services

interface Work {
    fun schedule()
}
