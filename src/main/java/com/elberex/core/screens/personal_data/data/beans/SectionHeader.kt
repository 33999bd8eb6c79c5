/*
 * Section model whose question list starts empty and is filled after construction.
 */
package com.elberex.core.screens.personal_data.data.beans

class SectionHeader(
    val id: Int,
    val name: String,
    val order: Int,
) {
    val questions: MutableList<Question> = ArrayList()
}
