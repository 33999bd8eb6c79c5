/*
 * Wraps the list of SectionDto items.
 */
package com.elberex.core.screens.personal_data.data.requests.personal_data

data class Section(val sections: List<SectionDto>)
