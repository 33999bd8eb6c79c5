/*
 * Holds the form sections and the page to show. setSections merges every given section into one
 * new section, keeping source-section order and sorting questions by order within each source.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.beans.FormSectionDto
import com.elberex.screens.ScreenArguments

class FormsArguments(
    val sections: MutableList<FormSectionDto>,
    val page: Int,
    val currentProgress: Int,
    val maxProgress: Int) : ScreenArguments {

    fun getSectionPage(): FormSectionDto {
        // Throws IndexOutOfBoundsException when page is outside sections; after setSections only
        // index 0 exists.
        return sections[page]
    }

    fun setSections(items: MutableList<FormSectionDto>) {
        val newSection = FormSectionDto()
        for (section in items) {
            val sortedQuestions = section.questions.sortedBy { it.order }
            newSection.questions.addAll(sortedQuestions)
        }
        sections.clear()
        sections.add(newSection)
    }

}
