/*
 * Error for one form field; id and code default to 0 and message defaults to null.
 */
package com.elberex.authorization.beans

class FormFieldErrorDto
{
	val id: Int = 0
	val code: Int = 0
	val message: String? = null
}
