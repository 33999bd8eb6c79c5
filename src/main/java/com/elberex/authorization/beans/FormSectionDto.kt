/*
 * Named form section whose questions list starts empty, not null, and can be appended to.
 */
package com.elberex.authorization.beans

class FormSectionDto
{
	val id: Int = 0
	val name: String? = null
	val questions: MutableList<FormQuestionDto> = ArrayList()
}
