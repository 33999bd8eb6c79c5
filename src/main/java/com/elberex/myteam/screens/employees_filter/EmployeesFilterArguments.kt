/*
 * Holds the values passed to the employees filter screen as its arguments.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.screens.ScreenArguments

/**
 * Every field may be null, and only searchQuery can be reassigned after construction.
 */
class EmployeesFilterArguments(
    val title: String?,
    val managerId: Int?,
    val groupId: Int?,
    val groupType: String?,
    var searchQuery: String?,
) : ScreenArguments
