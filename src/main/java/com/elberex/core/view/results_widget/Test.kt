/*
 * One test entry with integer flags; completed is mutable and defaults to -1.
 */
package com.elberex.core.view.results_widget

data class Test(
    val id: Int,
    val name: String,
    val order: Int,
    val isChecking: Int,
    val isChecked: Int,
    val isNew: Int,
    var completed: Int = -1
)
