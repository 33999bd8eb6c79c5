/*
 * Describes one input field of a task through its type string, order, name, hint, integer flags
 * and selectable options. Every member except id is nullable.
 */
package com.elberex.tasks.data.api.response

class TaskFieldDto(
    val id: Int,
    val type: String?,
    val order: Int?,
    val name: String?,
    val hint: String?,
    val isRequired: Int?,
    val isCommentAllowed: Int?,
    val isMultipleChoiceAllowed: Int?,
    val displayAsDropdown: Int?,
    val options: List<TaskFieldOptionsDto>?,
    val isScanAvailable: Int?,
    val isCameraOnly: Int?,
    val isCompileGeolocation: Int?
) {
    /**
     * These are constant strings for the type property. TypeDate's text is "datetime", not "date",
     * and TypeDropDownMultipleChoice differs from TypeMultipleChoice only by its "dropdown_"
     * prefix.
     */
    companion object {
        const val TypeNumber = "number"
        const val TypePhone = "phone"
        const val TypeEmail = "email"
        const val TypeMultipleChoice = "multiple_choice"
        const val TypeDropDownMultipleChoice = "dropdown_multiple_choice"
        const val TypeFile = "file"
        const val TypeImage = "image"
        const val TypeDate = "datetime"
        const val TypeDescription = "description"
        const val TypeText = "text"
    }
}
