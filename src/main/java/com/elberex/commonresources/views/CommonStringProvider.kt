/*
 * Supplies display strings for seven status labels, each taking a flag that selects the female
 * form.
 */
package com.elberex.commonresources.views

interface CommonStringProvider {
    fun getNew(isFemale: Boolean): String
    fun getAssigned(isFemale: Boolean): String
    fun getOnChecking(isFemale: Boolean): String
    fun getInProgress(isFemale: Boolean): String
    fun getSuccess(isFemale: Boolean): String
    fun getFailed(isFemale: Boolean): String
    fun getChecked(isFemale: Boolean): String
}
