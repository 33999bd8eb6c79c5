/*
 * Question model tied to a section through groupId, with required flag as Boolean, allowed answers
 * and a replaceable Value answer.
 */
package com.elberex.core.screens.personal_data.data.beans

import com.elberex.core.screens.personal_data.data.requests.personal_data.AvailableValueDto

class Question(
    val id: Int,
    val groupId: Int,
    val type: String,
    val name: String,
    val hint: String?,
    val order: Int,
    val isRequired: Boolean,
    val availableValues: List<AvailableValueDto>,
) {

    /**
     * Each instance starts with its own fresh Value.
     */
    var value: Value = Value()

    companion object {
        // Integer forms of true and false.
        const val TRUE = 1
        const val FALSE = 0
    }
}
