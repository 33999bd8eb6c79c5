/*
 * Supplies the rating and results module ids.
 */
package com.elberex.core.services

interface ModuleIdProvider {
    fun getRatingModuleId(): Int
    fun getResultsModuleId(): Int
}
