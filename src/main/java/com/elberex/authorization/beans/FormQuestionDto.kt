/*
 * One form question whose type is compared with TYPE_EDIT_TEXT or TYPE_DROP_DOWN; answers and
 * value are mutable, so they can be set after parsing.
 */
package com.elberex.authorization.beans

class FormQuestionDto
{
	val id: Int = 0
	val type: String? = null
	val name: String? = null
	val hint: String? = null
	val order: Int = 0
	var answers: List<String>? = null
	var value: String? = null

	companion object
	{
		const val TYPE_EDIT_TEXT = "textfield"
		const val TYPE_DROP_DOWN = "dropdown"
	}
}
